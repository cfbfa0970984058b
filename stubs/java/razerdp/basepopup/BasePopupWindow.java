// Stand-in for razerdp BasePopup 2.x BasePopupWindow: a full-screen dimmed popup over android.widget.PopupWindow around onCreateContentView().
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    /** Told when the popup goes away, however it was dismissed. */
    public interface OnDismissListener extends PopupWindow.OnDismissListener {
    }

    private final Context context;
    private final FrameLayout root;
    private final View contentView;
    private final Window window;
    private boolean outSideDismiss = true;
    private boolean backPressEnable = true;

    public BasePopupWindow(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        contentView = onCreateContentView();
        // createPopupById inflates against the root, so the layout's own size, margins and
        // layout_gravity apply; without a gravity the content sits in the middle.
        ViewGroup.LayoutParams p = contentView.getLayoutParams();
        FrameLayout.LayoutParams lp = p instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) p
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (lp.gravity == -1) {
            lp.gravity = Gravity.CENTER;
        }
        root.addView(contentView, lp);
        contentView.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outSideDismiss) {
                    dismiss();
                }
            }
        });
        window = new Window(root);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(true);
    }

    public abstract View onCreateContentView();

    /** Inflates a layout as the popup's content (its root LayoutParams are kept). */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    /** Whether touches outside the popup's window reach what lies under it. */
    public BasePopupWindow setOutSideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
        return this;
    }

    /** When false the back key does not dismiss the popup. */
    public BasePopupWindow setBackPressEnable(boolean enable) {
        backPressEnable = enable;
        return this;
    }

    /** When true the popup resizes above the soft keyboard. */
    public BasePopupWindow setAdjustInputMethod(boolean adjust) {
        window.setInputMethodMode(adjust ? PopupWindow.INPUT_METHOD_NEEDED : PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        window.setSoftInputMode(adjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        window.setOnDismissListener(listener);
        return this;
    }

    /** Shows the popup over the whole window of the activity it was made with. */
    public void showPopupWindow() {
        Activity activity = activity(context);
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        if (decor.getWindowToken() != null) {
            window.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        } else {
            decor.post(new Runnable() {
                @Override
                public void run() {
                    if (!isShowing() && decor.getWindowToken() != null) {
                        window.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            });
        }
    }

    public void dismiss() {
        window.close();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    private static Activity activity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The platform window; its own dismiss (the back key) is refused while back press is off. */
    private class Window extends PopupWindow {
        Window(View view) {
            super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void dismiss() {
            if (backPressEnable) {
                super.dismiss();
            }
        }

        void close() {
            super.dismiss();
        }
    }
}
