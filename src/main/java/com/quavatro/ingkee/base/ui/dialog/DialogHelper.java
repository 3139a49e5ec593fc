/*
 * Static helpers build a ConfirmMessageDialog, AlertDialog2, ActionDialog, EditDialog or PopupTip,
 * configure it and show it in one call. Most dialog builders return at once on a null context.
 * They then set the title, body, button labels, cancel behavior and listener, and call show inside
 * a try block that prints and swallows any exception. The builders that return a dialog hand it
 * back even when show failed, and return null for a null context. The only shared field is the
 * stateless backKeyBlocker. dismissSafely is the matching teardown.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.ColorInt;

import com.quavatro.ingkee.base.ui.R;
import com.quavatro.ingkee.base.ui.view.PopupTip;

/**
 * 对话框辅助类
 */
public class DialogHelper {

    public static void showConfirm(Context context, String msg, final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.setContent(msg);
        dialog.setOnConfirmListener(listener);
        // show can throw when the window token behind the context is no longer valid, for example
        // after its activity has finished. Catching the exception keeps a late call from crashing
        // the caller, but the dialog then does not appear. Most show calls in this class are
        // wrapped this way.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMessage(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Same as showConfirm except that no confirm listener is registered.
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.setContent(msg);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showConfirmMessage(Context context, String msg) {
        if (context == null) {
            return;
        }
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.setContent(msg);
        // The confirm label comes from the R.string.confirm resource, resolved through the given
        // context's resources.
        dialog.setConfirmText(context.getResources().getString(R.string.confirm));
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the dialog
     */
    public static ConfirmMessageDialog showConfirmDialog(Context context, String msg, final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return null;
        }
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.setContent(msg);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is returned even when show threw, so a non-null result does not mean it is on
        // screen. dismissSafely checks isShowing before dismissing.
        return dialog;
    }

    /**
     * 标题提示
     */
    public static void showTitledConfirm(Context context, String title, String msg, final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        // Same as showConfirm, plus a title set before the content.
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.setTitle(title);
        dialog.setContent(msg);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不能被取消
     */
    public static void showPersistentConfirm(Context context, String title, String msg, final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        // The title argument becomes the body text and msg becomes the confirm button label, with
        // the title view hidden. Passing false to both cancel setters means neither the back key
        // nor an outside touch closes the dialog.
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.hideTitle();
        dialog.setContent(title);
        dialog.setConfirmText(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTitledMessage(Context context, String title, String msg, final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        // Maps the arguments the same way as showPersistentConfirm (title as body, msg as button
        // label) but keeps the default cancel behavior.
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.hideTitle();
        dialog.setContent(title);
        dialog.setConfirmText(msg);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   
    /**
     * 可定制按钮文字
     */
    public static void showConfirmWithButton(Context context, String title, String msg, String button,
                                             final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.setTitle(title);
        dialog.setContent(msg);
        // The button argument replaces the layout's default confirm label.
        dialog.setConfirmText(button);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏蔽系统的返回键.
     */
    public static final DialogInterface.OnKeyListener backKeyBlocker = new DialogInterface.OnKeyListener() {

        // Returning true consumes the event. Only back events with a repeat count of 0 are
        // consumed, which covers both the down and the up event of a single press. Repeated back
        // events from a held key, and every other key, return false and get the dialog's default
        // handling. The listener keeps no state, so one shared instance can serve any number of
        // dialogs.
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
        }
    };

    /**
     * 封住返回键等的特殊提示
     */
    public static void showKeyBlockedConfirm(Context context, String title, String msg, String button,
                                             final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.setTitle(title);
        dialog.setContent(msg);
        dialog.setConfirmText(button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnConfirmListener(listener);
        // With outside touches turned off and backKeyBlocker consuming single back presses,
        // neither gesture closes this dialog.
        dialog.setOnKeyListener(backKeyBlocker);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCancelableConfirm(Context context, String title, String msg, String button,
                                             final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.setTitle(title);
        dialog.setContent(msg);
        dialog.setConfirmText(button);
        // No key listener is set here, so the back key follows the dialog's defaults, while
        // outside touches do not cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Private subclass that adds gravity and title color setters using the contentView and
     * titleView fields it inherits from ConfirmMessageDialog. Only showStyledConfirm creates it.
     */
    private static class StyledConfirmDialog extends ConfirmMessageDialog {

        private StyledConfirmDialog(Context context) {
            super(context);
        }

        private void setContentGravity(int g) {
            contentView.setGravity(g);
        }

        private void setTitleColor(int c) {
            titleView.setTextColor(c);
        }

    }

    public static void showStyledConfirm(Context context, String title, boolean hideSwitch, int contentGraviy,
                                         String msg, String button, int titleColor, final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        StyledConfirmDialog dialog = new StyledConfirmDialog(context);
        dialog.setTitle(title);
        if (hideSwitch) {
            dialog.hideSwitch();
        }
        dialog.setContent(msg);
        dialog.setConfirmText(button);
        // titleColor is applied as given, so 0 gives a fully transparent title.
        // AlertDialog2.setTitleColor instead skips 0.
        dialog.setTitleColor(titleColor);
        // contentGraviy is handed straight to TextView.setGravity, so it takes Gravity flag
        // values.
        dialog.setContentGravity(contentGraviy);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 含标题
     */
    public static void showAlert(Context context, String title, String msg, String cancel, String button,
                                 final AlertDialog2.ButtonListener listener) {
         // Delegates with isCancel set to true, so outside touches cancel. Through
         // showAlertDialog, the window also gets the overlay type for the running API level.
         showAlertDialog(context, title, msg, true, cancel, button, listener);
    }

    public static void showDefaultAlert(Context context, String title, String msg, String cancel, String button,
                                        final AlertDialog2.ButtonListener listener) {
        // Delegates with isCancelable set to true. Unlike showAlert, showAlertWithFlag does not
        // call setWindowTypeOverlay, so the window keeps its default type.
        showAlertWithFlag(context, title, msg, true, cancel, button, listener);
    }


    public static void showAlertDialog(Context context, String title, String msg, boolean isCancel, String cancelTip,
                                       String confirmTip, final AlertDialog2.ButtonListener listener) {
        if (context == null) {
            return;
        }
        final AlertDialog2 dialog = new AlertDialog2(context);
        // The type is set before show because a window's type cannot change once it is added. On
        // API 26 and later, TYPE_APPLICATION_OVERLAY needs the overlay permission; without it,
        // show throws and the catch below prints the exception.
        dialog.setWindowTypeOverlay();
        dialog.setTitle(title);
        dialog.setContentText(msg);
        dialog.setLeftButtonText(cancelTip);
        dialog.setRightButtonText(confirmTip);
        dialog.setOnBtnClickListener(listener);
        // With the close icon hidden, the dialog can end only through the listener, the back key
        // or, when isCancel is true, an outside touch.
        dialog.setCloseVisible(false);
        dialog.setCanceledOnTouchOutside(isCancel);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlertNoSwitch(Context context, String title, String msg, String cancel, String button,
                                         final AlertDialog2.ButtonListener listener) {
        if (context == null) {
            return;
        }
        // Leaves the close icon, the outside-touch behavior and the window type at their defaults.
        final AlertDialog2 dialog = new AlertDialog2(context);
        dialog.setTitle(title);
        dialog.setContentText(msg);
        dialog.setLeftButtonText(cancel);
        dialog.setRightButtonText(button);
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlertWithFlag(Context context, String title, String msg, boolean isCancelable, String cancel,
                                         String button, final AlertDialog2.ButtonListener listener) {
        if (context == null) {
            return;
        }
        // Same configuration as showAlertDialog, minus the overlay window type.
        final AlertDialog2 dialog = new AlertDialog2(context);
        dialog.setTitle(title);
        dialog.setContentText(msg);
        dialog.setLeftButtonText(cancel);
        dialog.setRightButtonText(button);
        dialog.setOnBtnClickListener(listener);
        dialog.setCloseVisible(false);
        dialog.setCanceledOnTouchOutside(isCancelable);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlertWithColors(Context context, String title, String msg, boolean isCancelable,
                                           String cancel, String button, @ColorInt int left, @ColorInt int right, final AlertDialog2.ButtonListener listener) {
        if (context == null) {
            return;
        }
        final AlertDialog2 dialog = new AlertDialog2(context);
        dialog.setTitle(title);
        dialog.setContentText(msg);

        dialog.setLeftButtonText(cancel);
        dialog.setRightButtonText(button);
        // A color of -1 keeps that button's layout color, because AlertDialog2 skips -1. Any other
        // int, 0 included, is applied.
        dialog.setLeftButtonColor(left);
        dialog.setRightButtonColor(right);

        dialog.setOnBtnClickListener(listener);
        dialog.setCloseVisible(false);
        dialog.setCanceledOnTouchOutside(isCancelable);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlertWithResources(Context context, String title, String msg, String cancel, String button,
                                              @ColorInt int left, @ColorInt int right, final AlertDialog2.ButtonListener listener) {
        // Fixes isCancelable to true. left and right are passed on as color ints, not resolved as
        // resource ids.
        showAlertWithColors(context, title, msg, true, cancel, button, left, right, listener);
    }

    /**
     * 无title的对话框
     */
    public static void showColoredConfirm(Context context, String title, String msg, @ColorInt int color,
                                          final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        // The title view is hidden. The title argument becomes the body and msg becomes the
        // confirm label, whose text color is set to color.
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.hideTitle();
        dialog.setContent(title);
        dialog.setConfirmText(msg);
        dialog.setConfirmTextColor(color);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOptionalTitleConfirm(Context context, String title, boolean isHidden, String msg,
                                                String button, final ConfirmMessageDialog.ConfirmListener listener) {
        if (context == null) {
            return;
        }
        final ConfirmMessageDialog dialog = new ConfirmMessageDialog(context);
        dialog.setTitle(title);
        // isHidden only decides whether hideSwitch is called. The title is always set.
        if (isHidden) {
            dialog.hideSwitch();
        }
        dialog.setContent(msg);
        dialog.setConfirmText(button);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the dialog
     */
    public static ActionDialog showActionDialog(Context context, String msg, String button, String url,
                                                final ActionDialog.ActionListener listener) {
        if (context == null) {
            return null;
        }
        final ActionDialog dialog = new ActionDialog(context);
        dialog.hideTitle();
        dialog.setContent(msg);
        dialog.setLeftText(button);
        // The url argument is used only as the right button's label.
        dialog.setRightText(url);
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;

    }

    public static void showCancelableAction(Context context, String msg, String button, String url,
                                            final ActionDialog.ActionListener listener) {
        if (context == null) {
            return;
        }
        final ActionDialog dialog = new ActionDialog(context);
        dialog.hideTitle();
        dialog.setContent(msg);
        dialog.setLeftText(button);
        dialog.setRightText(url);
        // Outside touches do not cancel this dialog. The back key keeps the dialog's default
        // handling.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 简单的ActionDialog
     */
    public static void showSimpleAction(Context context, String title, String msg,
                                        final ActionDialog.ActionListener listener) {
        if (context == null) {
            return;
        }
        final ActionDialog dialog = new ActionDialog(context);
        dialog.setTitle(title);
        dialog.setContent(msg);
        // No button labels are set, so both keep the ActionDialog layout text.
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PopupTip showPopupTip(Activity activity, View anchor, String tips, int delay, boolean widthWrap, int drawableId) {
        PopupTip popupTip = PopupTip.create(activity, R.layout.popup_tip, widthWrap, drawableId);
        // The delay is set before show so it is in place when the tip appears. The tip is returned
        // even if show threw.
        popupTip.setDelay(delay);
        try {
            popupTip.show(anchor, tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    public static Dialog showNoTitleAction(Context context, String msg, String left, String right,
                                           final ActionDialog.ActionListener listener) {
        if (context == null) {
            return null;
        }
        // Returns the dialog typed as a plain Dialog, or null for a null context.
        final ActionDialog dialog = new ActionDialog(context);
        dialog.hideTitle();
        dialog.setContent(msg);
        dialog.setLeftText(left);
        dialog.setRightText(right);
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static Dialog showNoTitleAction(Context context, String msg, String left, String right,
                                           boolean cancelOnTouchOutside, final ActionDialog.ActionListener listener) {
        if (context == null) {
            return null;
        }
        final ActionDialog dialog = new ActionDialog(context);
        dialog.hideTitle();
        dialog.setContent(msg);
        dialog.setLeftText(left);
        dialog.setRightText(right);
        dialog.setOnBtnClickListener(listener);
        // Same as the four-argument overload, plus the outside-touch flag applied before show.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static Dialog showNoTitleAction(Context context, String msg, final ActionDialog.ActionListener listener) {
        if (context == null) {
            return null;
        }
        final ActionDialog dialog = new ActionDialog(context);
        dialog.hideTitle();
        dialog.setContent(msg);
        // Only the body text is set, so both button labels keep the ActionDialog defaults.
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static void showWebsiteTip(final Context context, String url) {
        if (context == null) {
            return;
        }
        // The url argument is shown as the body text under the R.string.global_tip title. context
        // is final so the anonymous listener can capture it.
        showSimpleAction(context, context.getResources().getString(R.string.global_tip), url, new ActionDialog.ActionListener() {

            @Override
            public void onLeftClick(ActionDialog dialog) {
                // The left button only closes the dialog.
                dialog.dismiss();
            }

            @Override
            public void onRightClick(ActionDialog dialog) {
                Uri uri = Uri.parse("http://weixin.qq.com");

                // ACTION_VIEW lets the system choose a handler. If none exists,
                // ActivityNotFoundException is caught and printed, and the dialog is dismissed
                // either way.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }

    public static PopupTip showPopupDown(Activity activity, View anchor, String tips, boolean widthWrap, int drawableId) {
        // Uses the popup_tip layout and show, without setDelay.
        PopupTip popupTip = PopupTip.create(activity, R.layout.popup_tip, widthWrap, drawableId);
        try {
            popupTip.show(anchor, tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    public static PopupTip showPopupDownAt(Activity activity, View anchor, String tips, int offset, boolean widthWrap, int drawableId) {
        // Uses the popup_down_tip layout with show, and passes offset to setDelay.
        PopupTip popupTip = PopupTip.create(activity, R.layout.popup_down_tip, widthWrap, drawableId);
        popupTip.setDelay(offset);
        try {
            popupTip.show(anchor, tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    public static void showFourFieldAction(Context context, String title, String msg, String left, String right,
                                           final ActionDialog.ActionListener listener) {
        if (context == null) {
            return;
        }
        // The title, body and both button labels all come from the arguments. The window type and
        // cancel settings keep their defaults.
        final ActionDialog dialog = new ActionDialog(context);

        dialog.setTitle(title);
        dialog.setContent(msg);

        dialog.setLeftText(left);
        dialog.setRightText(right);

        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showEditDialog(Context context, String title, int hint, String ok, String cancel, int maxLines,
                                      final EditDialog.EditListener listener) {
        final EditDialog dialog = new EditDialog(context);
        dialog.setTitle(title);
        dialog.setHint(hint);
        dialog.setMaxLines(maxLines);
        dialog.setOkText(ok, new Object[0]);
        dialog.setCancelText(cancel);
        dialog.setOnEditListener(listener);
        // showSoftInput is called before show. The other two EditDialog builders skip it.
        dialog.showSoftInput();
        // The EditDialog builders call show outside a try block, so a failure there reaches the
        // caller.
        dialog.show();
    }

    /**
     * Passing 0 or less for size, or 0 for color, keeps the layout values, and -1 for left or right keeps
     * that button's color.
     */
    public static void showAlertFull(Context context, String msg, float size, int color,
                                     int left, int right, String cancel, String button, final AlertDialog2.ButtonListener listener) {
        if (context == null) {
            return;
        }
        final AlertDialog2 dialog = new AlertDialog2(context);
        // Combined with cancel on outside touch and the key listener below, back, outside touches
        // and the two buttons can all end this dialog, but not the close icon.
        dialog.setCancelable(true);

        dialog.setCloseVisible(false);
        dialog.setContentText(msg);
        // The title is never set here, so hideTitle removes the title view entirely.
        dialog.hideTitle();
        dialog.setContentTextSize(size);

        dialog.setContentColor(color);

        dialog.setLeftButtonText(cancel);
        dialog.setLeftButtonColor(left);
        dialog.setRightButtonText(button);
        dialog.setRightButtonColor(right);

        dialog.setOnBtnClickListener(listener);
        dialog.setCanceledOnTouchOutside(true);

        // A listener that always returns false sends every key, back included, to the dialog's
        // default handling. It also replaces any key listener set earlier.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加textSize参数，允许自定义title，msg的字号
     */
    public static void showAlertWithSizes(Context context, float titleSize, float msgSize,
                                          String title, String msg, boolean resetTop,
                                          String cancel, String button, final AlertDialog2.ButtonListener listener) {
        if (context == null) {
            return;
        }
        final AlertDialog2 dialog = new AlertDialog2(context);

        // Each size is set before its text. Both setTextSize calls ignore values of 0 or less and
        // use dp. Example: titleSize 18 and msgSize 0 give an 18dp title and the layout's body
        // size.
        dialog.setTitleTextSize(titleSize);
        dialog.setTitle(title);

        dialog.setContentTextSize(msgSize);
        dialog.setContentText(msg);

        dialog.setLeftButtonText(cancel);
        dialog.setRightButtonText(button);
        dialog.setOnBtnClickListener(listener);
        dialog.setCloseVisible(false);
        // resetTop is used only as the outside-touch cancel flag.
        dialog.setCanceledOnTouchOutside(resetTop);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showEditDialog, without the showSoftInput call.
     */
    public static void showEditDialogNoFlag(Context context, String title, int hint, String ok, String cancel, int maxLines, final EditDialog.EditListener listener) {
        final EditDialog dialog = new EditDialog(context);
        dialog.setTitle(title);

        dialog.setHint(hint);
        dialog.setMaxLines(maxLines);
        dialog.setOkText(ok, new Object[0]);
        dialog.setCancelText(cancel);
        dialog.setOnEditListener(listener);
        dialog.show();
    }


    public static void showEditDialogWithFlag(Context context, String title, int hint, String ok, String cancel, int maxLines, boolean autoHint, final EditDialog.EditListener listener) {
        final EditDialog dialog = new EditDialog(context);
        dialog.setTitle(title);
        dialog.setHint(hint);
        // setAutoHint is applied after the hint and before the line limit. No soft input call is
        // made.
        dialog.setAutoHint(autoHint);
        dialog.setMaxLines(maxLines);
        dialog.setOkText(ok, new Object[0]);
        dialog.setCancelText(cancel);
        dialog.setOnEditListener(listener);
        dialog.show();
    }

    public static PopupTip showPopupWithLayout(Activity activity, int layoutId, View anchor, String tips,
                                               boolean widthWrap, int drawableId) {
        // The caller supplies the layout id, and the tip is shown with show.
        PopupTip popupTip = PopupTip.create(activity, layoutId, widthWrap, drawableId);
        try {
            popupTip.show(anchor, tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    public static PopupTip showDownTip(Activity activity, View anchor, String tips, boolean widthWrap, int drawableId) {
        // Shows the popup_down_tip layout through showDown.
        PopupTip popupTip = PopupTip.create(activity, R.layout.popup_down_tip, widthWrap, drawableId);
        try {
            popupTip.showDown(anchor, tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    public static PopupTip showDownTip(Activity activity, View anchor, String tips, boolean widthWrap, int drawableId,
                                       int layoutId) {
        // Same as the overload above, with a caller-supplied layout.
        PopupTip popupTip = PopupTip.create(activity, layoutId, widthWrap, drawableId);
        try {
            popupTip.showDown(anchor, tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    public static PopupTip showTimedTip(Activity activity, View anchor, String tips, boolean widthWrap, int drawableId,
                                        int layoutId, int offset) {
        PopupTip popupTip = PopupTip.create(activity, layoutId, widthWrap, drawableId);
        try {
            // show receives the fixed value 3000 along with offset.
            popupTip.show(anchor, tips, 3000, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    public static PopupTip showDownTip(Activity activity, View anchor, String tips, int offset, boolean widthWrap,
                                       int drawableId) {
        // Here offset goes to create as its second argument, not to setDelay or show.
        PopupTip popupTip = PopupTip.create(activity, offset, R.layout.popup_down_tip, widthWrap, drawableId);
        try {
            popupTip.showDown(anchor, tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    public static PopupTip showPopupTip(Activity activity, View anchor, String tips, int delay, boolean widthWrap,
                                        int drawableId, int offset) {
        // offset goes to create as its last argument, and delay goes to setDelay.
        PopupTip popupTip = PopupTip.create(activity, R.layout.popup_tip, widthWrap, drawableId, offset);
        popupTip.setDelay(delay);
        try {
            popupTip.show(anchor, tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupTip;
    }

    public static PopupTip showPopupTipWithPadding(Activity activity, View anchor, String tips,
                                                   boolean addPadding, int drawableId, int layoutId, int delay, int pd) {
        // addPadding takes the create argument position that the other calls use for widthWrap.
        // delay and pd go to showDown.
        PopupTip tip = PopupTip.create(activity, layoutId, addPadding, drawableId);
        try {
            tip.showDown(anchor, tips, delay, pd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tip;
    }

    /**
     * 安全地dismiss一个对话框
     */
    public static void dismissSafely(Dialog dialog) {
        try {
            // The isShowing check skips dialogs that were already dismissed or never shown.
            // dismiss can throw when the host window is gone, for example after its activity is
            // destroyed, and that exception is printed instead of propagating.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
