/*
 * Robolectric tests checking how CoreActivity works with the widget it creates through
 * onCreateWidget. The widget is started once, receives activity results, is asked first about back
 * presses, and a string result finishes the page. TestWidget records each callback in fields that
 * the tests then assert on. TestActivity creates the widget before calling the superclass
 * onCreateContent, so the widget is ready when onCreateWidget runs.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.app.widget.CoreWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 页面把返回结果与返回键交给它启动的 widget.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreActivityWidgetTest {

    /**
     * Records callbacks instead of acting on them. consumeBack decides whether back presses and
     * the back key are reported as handled.
     */
    static class TestWidget extends CoreWidget {
        boolean consumeBack;
        int started;
        /**
         * Starts at -1 so that a forwarded result with request code 0 can be told apart from no
         * call at all.
         */
        int requestCode = -1;
        int resultCode;
        Intent data;

        TestWidget(Context context) {
            super(context);
        }

        @Override
        protected void onCreateContent() {
            // The first test expects this to equal exactly 1 after setup.
            started++;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public boolean onBackPressed() {
            return consumeBack;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Claims only the back key, and only while consumeBack is set. All other keys return
            // false.
            return consumeBack && keyCode == KeyEvent.KEYCODE_BACK;
        }
    }

    public static class TestActivity extends CoreActivity {
        TestWidget widget;

        @Override
        protected void onCreateContent(Bundle savedInstanceState) {
            widget = new TestWidget(this);
            setContentView(widget);
            // The widget is assigned first, because onCreateWidget returns this field.
            super.onCreateContent(savedInstanceState);
        }

        @Override
        protected CoreWidget onCreateWidget() {
            // start is expected to lead to onCreateContent exactly once during setup, as
            // widgetIsStartedOnceAndReceivesResults asserts.
            widget.start(this);
            return widget;
        }
    }

    @Test
    public void widgetIsStartedOnceAndReceivesResults() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertSame(activity.widget, activity.getWidget());
        assertEquals(1, activity.widget.started);

        Intent request = new Intent(activity, TestActivity.class);
        // The request code 15 is arbitrary. The test only checks that the widget sees the same
        // value when the result comes back.
        activity.startActivityForResult(request, 15);
        Intent data = new Intent().putExtra("str", "a,b");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);

        assertEquals(15, activity.widget.requestCode);
        assertEquals(Activity.RESULT_OK, activity.widget.resultCode);
        // assertSame requires the very Intent that was delivered, not an equal copy.
        assertSame(data, activity.widget.data);
    }

    @Test
    public void backKeyGoesToWidgetFirst() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.widget.consumeBack = true;
        activity.onBackPressed();
        // onKeyDown returns true because the widget claims the back key while consumeBack is set.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The page stays open because the widget handled the back press.
        assertFalse(activity.isFinishing());

        activity.widget.consumeBack = false;
        // When the widget declines, the activity's default back handling runs and the page
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setResultStringFinishesWithIt() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Expected to finish the page with RESULT_OK and the string stored under the extra "str".
        activity.setResult("a,b");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("a,b", shadowOf(activity).getResultIntent().getStringExtra("str"));
    }
}
