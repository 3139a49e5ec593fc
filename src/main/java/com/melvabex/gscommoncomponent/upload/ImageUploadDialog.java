/*
 * A small fixed-size dialog that starts uploading the image whose path was passed in its arguments
 * as soon as its view is set up. It observes the repository's imageResult LiveData, reports the
 * outcome to the listener, and then closes itself. It can't be cancelled by the user, so it stays
 * open until a result arrives.
 */
package com.melvabex.gscommoncomponent.upload;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quavatro.ingkee.base.ui.image.DensityUtil;
import com.melvabex.gsbasecomponent.fragment.BaseMvvmDialogFragment;
import com.melvabex.gsbasecomponent.http.Resource;
import com.melvabex.gsbasecomponent.http.Status;
import com.melvabex.gscommoncomponent.R;

/**
 * 提交图片弹框
 */

public class ImageUploadDialog extends BaseMvvmDialogFragment<UploadViewModel> {
    private String imagePath;
    private int scene;
    public static final String ARG_IMG_PATH = "arg_key_img_path";
    public static final String ARG_SCENE = "arg_key_scene";
    private UploadListener uploadListener;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_upload;
    }

    @Override
    protected void observeViewModel() {
        // Any result other than a non-null SUCCESS resource, including null, is reported as
        // onFailure; in both cases the dialog dismisses itself after notifying the listener.
        viewModel.repository.imageResult.observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(@Nullable Resource uploadResource) {
                if (uploadResource != null && uploadResource.status == Status.SUCCESS) {
                    if (uploadListener != null) {
                        // On success the data is the non-empty URL that UploadRepository
                        // extracted.
                        uploadListener.onSuccess((String) uploadResource.data);
                    }
                } else {
                    if (uploadListener != null) {
                        uploadListener.onFailure();
                    }
                }
                dismiss();
            }
        });

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Both values come from the bundle built in newInstance.
            imagePath = getArguments().getString(ARG_IMG_PATH);
            scene = getArguments().getInt(ARG_SCENE);
        }
        //开始执行上传
        if (!TextUtils.isEmpty(imagePath)) {
            // If no path was supplied, no upload starts and no result will ever dismiss the
            // dialog.
            viewModel.upload(imagePath);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyMiddleDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        //设置窗口的大小
        dialogWindow.setLayout(DensityUtil.dpToPx(getContext(), 120), DensityUtil.dpToPx(getContext(), 100));
        //设置点击窗口外部是否消失
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @NonNull
    @Override
    protected UploadViewModel createViewModel() {
        // Scoped to this fragment, so the view model and its repository live only as long as this
        // dialog.
        return ViewModelProviders.of(this).get(UploadViewModel.class);
    }

    /**
     * Use this factory instead of the constructor so that path and scene travel in the arguments
     * bundle that initView reads.
     */
    public static ImageUploadDialog newInstance(String path, int scene) {
        Bundle args = new Bundle();
        args.putString(ARG_IMG_PATH, path);
        args.putInt(ARG_SCENE, scene);
        ImageUploadDialog dialog = new ImageUploadDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The listener is held only in a field, not in the arguments, and the method returns this so
     * the call can be chained after newInstance.
     */
    public ImageUploadDialog setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
        return this;
    }

    public interface UploadListener {
        /**
         * 上传图片成功回调
         */
        void onSuccess(String imgUrl);

        /**
         * 上传图片失败回调
         */
        void onFailure();

    }


}
