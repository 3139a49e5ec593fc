/*
 * ConstraintLayout that watches its window's visible frame to detect the soft keyboard and
 * rearranges the chat input row around it. The constructor reads the child ids from XML
 * attributes, onFinishInflate looks the children up and wires the input click, and the layout
 * listener lives only while attached to the window. On show, the input takes focus, the list jumps
 * to its last item, the send button replaces the camera and photo buttons, and the measured height
 * is cached; on hide, the reverse happens.
 */
package com.melvabex.imbizcomponent.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvabex.gsbasecomponent.ui.listener.DebouncedClickListener;
import com.melvabex.imbizcomponent.R;
import com.melvabex.imbizcomponent.mapper.CacheFileStore;

import org.jetbrains.annotations.NotNull;

public class InputConflictView extends ConstraintLayout {
    private Context context;
    private EditText editText;
    private KeyboardLayoutListener keyboardListener;
    private int editTextId;
    private int listViewId;
    private MsgRecyclerView messageList;
    private ImageView cameraButton;
    private int cameraButtonId;
    private ImageView photoButton;
    private int photoButtonId;

    private TextView sendButton;
    private int sendButtonId;
    private InputMethodManager inputMethodManager;

    /**
     * Last reported keyboard state, shared by the layout listener and onKeyboardStateChanged.
     */
    private boolean keyboardVisible = false;
    /**
     * Key under which the last measured keyboard height is saved in CacheFileStore.
     */
    private static final String COLUMN_NAME_KEY = "column_name";

    /**
     * Uses editText, so it works only after onFinishInflate has found the views.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }


    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Zero means not yet measured; getScreenHeight fills it once and later passes reuse it.
         */
        int screenHeight = 0;
        Rect visibleFrame = new Rect();
        boolean reported = false;

        private int getScreenHeight() {
            if (screenHeight > 0) {
                return screenHeight;
            }
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            screenHeight = windowManager.getDefaultDisplay().getHeight();
            return screenHeight;
        }

        @Override
        public void onGlobalLayout() {
            getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = getScreenHeight();
            int diff = screenHeight - visibleFrame.bottom;
            // The keyboard counts as shown when the gap below the visible frame exceeds a fifth of
            // the screen: with height 2000 and frame bottom 1200, diff is 800, which is more than
            // 400, so it is visible; with bottom 2000, diff is 0 and it is hidden.
            boolean visible = Math.abs(diff) > screenHeight / 5;
            // Runs on the first layout pass and afterwards only when the state flips.
            if (reported && visible == keyboardVisible) {
                return;
            }
            reported = true;
            keyboardVisible = visible;
            // diff becomes keyHeight, but only the visible branch stores it.
            onKeyboardStateChanged(keyboardVisible, diff);
        }
    }

    private void onKeyboardStateChanged(boolean visible, int keyHeight) {
        if (visible) {
            //弹出键盘
            editText.requestFocus();
            // Keeps the newest message in view above the keyboard; the list must already have an
            // adapter when the first layout pass runs.
            messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
            showSendButton();
            // Stores the gap from this pass, such as 800 in the example above, replacing the
            // previous value.
            CacheFileStore.saveInt(context, COLUMN_NAME_KEY, keyHeight);
        } else {
            messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
            editText.clearFocus();
            showMediaButtons();
        }
    }


    private void findViews() {
        //通过id找到子控件
        if (editTextId != -1) {
            this.editText = findViewById(editTextId);

        }
        if (listViewId != -1) {
            this.messageList = findViewById(listViewId);
        }
        if (sendButtonId != -1) {
            this.sendButton = findViewById(sendButtonId);
        }
        if (photoButtonId != -1) {
            this.photoButton = findViewById(photoButtonId);
        }
        if (cameraButtonId != -1) {
            this.cameraButton = findViewById(cameraButtonId);
        }
    }

    private void showMediaButtons() {
        cameraButton.setVisibility(VISIBLE);
        photoButton.setVisibility(VISIBLE);
        sendButton.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found before setupEditTextClick sets a listener on editText.
        findViews();
        setupEditTextClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow so a detached view stops getting layout
        // callbacks.
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDetachedFromWindow();
    }

    private void showSendButton() {
        cameraButton.setVisibility(View.GONE);
        photoButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    private void setupEditTextClick() {
        editText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(@NotNull View view) {
                Log.v("3699dianiji", "haha307");
                editText.setCursorVisible(true);
                // After 250 ms, posted through editText, the activity window's soft input mode is
                // set to 20; the cast requires the view's context to be an Activity.
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) context).getWindow().setSoftInputMode(20);
                    }
                }, 250);
            }
        });


    }

    /**
     * A view built in code has no attributes, so every id falls back to -1 and findViews finds no
     * children.
     */
    public InputConflictView(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
    }

    public InputConflictView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public InputConflictView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Created before the ids are read and added on attach; the first layout pass comes after
        // onFinishInflate has found the views.
        keyboardListener = new KeyboardLayoutListener();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        //拿到View的属性值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InputConflictView);
        // -1 is the fallback for an absent attribute and the value findViews checks for.
        editTextId = typedArray.getResourceId(R.styleable.InputConflictView_editText, -1);
        listViewId = typedArray.getResourceId(R.styleable.InputConflictView_listView, -1);
        cameraButtonId = typedArray.getResourceId(R.styleable.InputConflictView_imgCamera, -1);
        photoButtonId = typedArray.getResourceId(R.styleable.InputConflictView_imgPhoto, -1);
        sendButtonId = typedArray.getResourceId(R.styleable.InputConflictView_sendBtn, -1);
        typedArray.recycle();
    }

}
