package com.weltaren.framework.view.textView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The rich text of the server's pages (the agreement of job 37): plain runs and tags.
 */
@RunWith(RobolectricTestRunner.class)
public class FMTextViewTest {

    @Test
    public void plainTextKeepsEveryLetterAndAnImageOfUnreadableSizeIsNoFault() {
        FMTextView view = new FMTextView(RuntimeEnvironment.getApplication(), null);
        view.setFMContent("Sherry[img=wide,200]u[/img][hr/]");
        assertEquals("Sherry\n————————\n", view.getText().toString());
    }
}
