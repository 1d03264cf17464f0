/*
 * A singleton created lazily: the resource array is read once, on the first getInstance, and the
 * same patterns serve every later call.
 */
package crc.oneapp.modules.tellme.regexes;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import crc.oneapp.R;

/**
 * Rewrites text so that it reads well aloud (abbreviations spelled out), by the pattern and
 * replacement pairs of R.array.tellme_speech_regexes ("pattern=>replacement", applied in order).
 */
public class SpeechRegexes {

    private static SpeechRegexes INSTANCE;

    private final List<Pattern> m_patterns = new ArrayList<>();
    private final List<String> m_replacements = new ArrayList<>();

    /**
     * Synchronized so two threads cannot each build an instance; only the first caller's context
     * is used.
     */
    public static synchronized SpeechRegexes getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SpeechRegexes(context);
        }
        return INSTANCE;
    }

    private SpeechRegexes(Context context) {
        for (String item : context.getResources().getStringArray(R.array.tellme_speech_regexes)) {
            // The limit of 2 splits at the first "=>" only, so a replacement may itself contain
            // "=>". Every item must contain "=>", or parts[1] does not exist.
            String[] parts = item.split("=>", 2);
            m_patterns.add(Pattern.compile(parts[0]));
            m_replacements.add(parts[1]);
        }
    }

    public String escape(String text) {
        for (int i = 0; i < m_patterns.size(); i++) {
            // Each pattern runs on the output of the one before it, so array order matters.
            // Replacements follow Matcher.replaceAll rules, where $1 inserts a group and a literal
            // $ or \ must be escaped.
            text = m_patterns.get(i).matcher(text).replaceAll(m_replacements.get(i));
        }
        return text;
    }
}
