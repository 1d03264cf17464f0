/*
 * Keeps the place tab's section number as observable data, set from the fragment arguments and
 * read back when building the result.
 */
package crc.oneapp.ui.search.fragments.place;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchMapPlaceViewModel extends ViewModel {

    private MutableLiveData<Integer> sectionNumber = new MutableLiveData<>();

    public MutableLiveData<Integer> getSectionNumber () {
        return sectionNumber;
    }

    public void setSectionNumber (int index) {
        sectionNumber.setValue(index);
    }
}
