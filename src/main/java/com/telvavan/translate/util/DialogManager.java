/*
 * Builds and shows the app's modal dialogs: bottom-anchored menus for a translation's extra
 * actions and for picking a profile photo, a clear-history confirmation, a plain yes/no dialog and
 * a generic two-button alert. Each call creates a new dialog and shows it at once. All but the
 * generic alert store it in the static mDialog field, so that field reaches only the latest one.
 * Button handlers pass the tap to the caller's listener where one is given, and close the dialog.
 */
package com.telvavan.translate.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.CreateAccountActivity;
import com.telvavan.translate.activity.UserProfileActivity;
import com.telvavan.translate.listeners.OnDialogButtonClickListener;
import com.telvavan.translate.listeners.PhotoSelectionListener;
import com.telvavan.translate.model.UserDetails;

public class DialogManager {
    /**
     * Shared by all the methods and overwritten by each new dialog, so a handler that dismisses
     * mDialog closes whichever dialog was stored last, which may not be its own if another was
     * shown in the meantime.
     */
    public static Dialog mDialog;

    public static void moreDialog(Context context, View.OnClickListener deleteListner) {
        mDialog = new Dialog(context);
        // requestFeature must be called before setContentView, because Android refuses window
        // features once content is set.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(R.layout.popup_layout);

        // Full width, content height and bottom gravity make the dialog sit along the bottom edge.
        // The animation style is set through the window attributes before show.
        mDialog.getWindow().setBackgroundDrawableResource(R.color.more_trans_bg);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);

        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView mDicEntry = (TextView) mDialog.findViewById(R.id.show_dictionary_entry);
        TextView mThesEntry = (TextView) mDialog.findViewById(R.id.show_thesaurus_entry);
        LinearLayout mDeleteTranslation = (LinearLayout) mDialog.findViewById(R.id.delete_translation);
        LinearLayout mCancel = (LinearLayout) mDialog.findViewById(R.id.cancel);
        // The dictionary and thesaurus rows only close the menu.
        mDicEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
            }
        });

        mThesEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
            }
        });

        mDeleteTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's handler runs first with the tapped view, then the menu closes.
                if (deleteListner != null) {
                    deleteListner.onClick(view);
                    mDialog.dismiss();
                }
            }
        });


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    public static void photoSelectionDialog(Context context, PhotoSelectionListener listener) {
        mDialog = new Dialog(context);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(R.layout.photo_selection_layout);

        mDialog.getWindow().setBackgroundDrawableResource(R.color.more_trans_bg);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);

        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView mTakePhoto = (TextView) mDialog.findViewById(R.id.take_photo);
        TextView mChoosePhoto = (TextView) mDialog.findViewById(R.id.choose_photo);
        TextView mRemovePhoto = (TextView) mDialog.findViewById(R.id.remove_photo);
        // The remove option shows when the host activity holds an in-memory bitmap or the saved
        // user details have an image. A null UserDetails counts as no saved image.
        UserDetails userDetails = GlobalMethods.getUserDetail(context);
        String image = userDetails != null ? userDetails.getImage() : "";

        Bitmap drawable = null;
        // The in-memory bitmap is read from a static field of whichever of the two activities
        // hosts the dialog. Any other context leaves it null, so only the saved image decides.
        if (context instanceof CreateAccountActivity) {
            drawable = CreateAccountActivity.mImage;
        } else if (context instanceof UserProfileActivity) {
            drawable = UserProfileActivity.mImage;
        }
        // For example, a UserProfileActivity with mImage null and no saved image hides the option;
        // with mImage set, the option shows even when nothing is saved.
        if (drawable == null && GlobalMethods.isTextEmpty(image)) {
            mRemovePhoto.setVisibility(View.GONE);
        } else {
            mRemovePhoto.setVisibility(View.VISIBLE);
        }

        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option calls its listener method before closing, so the listener must not
                // be null.
                listener.OnTakPhoto();
                mDialog.dismiss();
            }
        });

        mChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnChoosePhoto();
                mDialog.dismiss();
            }
        });

        mRemovePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnRemovePhoto();
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    public static void showClearTranslationDialog(Context context, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.clear_history));
        alertDialogBuilder.setMessage(context.getString(R.string.clear_translation_aler_msg));
        // mDialog is read when the button is tapped, which is after the create call below has
        // assigned this alert to it.
        alertDialogBuilder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onClick(dialog, id);
                    mDialog.dismiss();
                }
            }
        });

        alertDialogBuilder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        // create alert dialog
        mDialog = alertDialogBuilder.create();

        // show it
        mDialog.show();
    }

    public static void showYesOrNoDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_yes_no);

        TextView mTVDialogYes = (TextView) mDialog.findViewById(R.id.dialog_yes);
        TextView mTVDialogNo = (TextView) mDialog.findViewById(R.id.dialog_no);

        // Both buttons only dismiss; nothing is reported to the caller.
        mTVDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mTVDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public static void showAlertDialog(Context context, int positiveButtonId, int negativeButtonId, int messageId, final OnDialogButtonClickListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(messageId);
        // The title is always the app name; the message and button labels are string resource ids.
        dialogBuilder.setTitle(R.string.app_name);
        // Each button dismisses first and then notifies the listener with the same dialog. A null
        // listener throws when a button is tapped.
        dialogBuilder.setPositiveButton(positiveButtonId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onOkClick(dialog);
            }
        });
        dialogBuilder.setNegativeButton(negativeButtonId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onCancelClick(dialog);
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

}
