package crc.oneapp.ui.cameraView;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crc.oneapp.R;
import crc.oneapp.modules.camera.models.TGCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraViewActivityTest {

    @Test
    public void showsTheCameraViewsFromTheGivenPosition() {
        TGCamera site = new Gson().fromJson("{\"id\":5,\"name\":\"I-80 @ Exit 12\",\"views\":["
                + "{\"name\":\"East\",\"url\":\"http://127.0.0.1:1/e.jpg\"},{\"name\":\"West\",\"url\":\"http://127.0.0.1:1/w.jpg\"}]}", TGCamera.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class)
                .putExtra("CameraViewPosition", 1)
                .putExtra("CameraSite", site);
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewpager_camera_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("I-80 @ Exit 12: West", ((TextView) activity.findViewById(R.id.tv_camera_image_title)).getText().toString());
        assertEquals("2 of 2", ((TextView) activity.findViewById(R.id.header_camera_number_view)).getText().toString());
    }
}
