/*
 * Robolectric tests that check library pieces on an emulated Android runtime: row layout in
 * TableBorderLayout, timed progress from ProgressGenerator, a pixel read by BitmapUtil, and the
 * JSON written by ErrorEvent. Each test builds its objects on the test application context and
 * checks only what it can see from outside, such as child counts, progress values or JSON fields.
 */
package com.fenrimex.team.basetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableRow;

import com.dd.processbutton.iml.ActionProcessButton;
import com.fenrimex.team.basetools.utils.ProgressGenerator;
import com.fenrimex.team.basetools.view.TableBorderLayout;
import com.roger.gifloadinglibrary.BitmapUtil;
import com.tencent.wxop.stat.a.ErrorEvent;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Robolectric's application, so views and bitmaps can be made without a device.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tableBorderLayoutFillsRowsAndPadsTheLastOne() {
        TableBorderLayout table = new TableBorderLayout(context, Robolectric.buildAttributeSet().build());
        table.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j")), 4);
        // Ten items at four per row make rows of 4, 4 and 2, so there are three rows.
        assertEquals(3, table.getChildCount());
        TableRow last = (TableRow) table.getChildAt(2);
        // The last row is padded to the full column count. Cells 0 and 1 hold "i" and "j", and
        // cells 2 and 3 are invisible fillers.
        assertEquals(4, last.getChildCount());
        assertEquals(View.VISIBLE, last.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, last.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, last.getChildAt(3).getVisibility());
        table.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // Setting a new adapter rebuilds the rows, so the old three rows are replaced by a single
        // row.
        assertEquals(1, table.getChildCount());
        assertEquals(4, ((ViewGroup) table.getChildAt(0)).getChildCount());
    }

    @Test
    public void progressGeneratorDrivesTheButtonToTheEnd() {
        ActionProcessButton button = new ActionProcessButton(context);
        final boolean[] done = {false};
        new ProgressGenerator(new ProgressGenerator.OnCompleteListener() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        }).start(button);
        // Progress starts at 0 right after start, before the main looper has run any queued step.
        assertEquals(0, button.getProgress());
        // idleFor moves the emulated clock forward and runs the tasks that fall due. After 999 ms
        // the test expects at least 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(button.getProgress() >= 10);
        // Nine more seconds let every remaining step run, so progress reaches 100 and the
        // completion listener has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(100, button.getProgress());
        assertTrue(done[0]);
    }

    @Test
    public void bitmapUtilReadsThePixelColour() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // Only this pixel differs from the white background, so the check shows getPixColor
        // returned that pixel's colour.
        bitmap.setPixel(5, 5, Color.rgb(10, 200, 30));
        assertEquals(Color.rgb(10, 200, 30), BitmapUtil.getPixColor(bitmap));
    }

    @Test
    public void errorEventReportsItsTextCutToTheMaximum() throws Exception {
        JSONObject json = new JSONObject();
        ErrorEvent event = new ErrorEvent(context, 3, "0123456789", 1, 4, null, null);
        assertTrue(event.a(json));
        // "er" is expected to hold "0123", the first four characters of the given text.
        assertEquals("0123", json.getString("er"));
        assertEquals(1, json.getInt("ea"));
        JSONObject withThread = new JSONObject();
        new ErrorEvent(context, 3, 2, new IllegalStateException("boom"), Thread.currentThread(), null).a(withThread);
        // With an exception and thread, "er" is expected to contain the exception's class name and
        // message.
        assertTrue(withThread.getString("er").contains("IllegalStateException: boom"));
        assertEquals(2, withThread.getInt("ea"));
    }
}
