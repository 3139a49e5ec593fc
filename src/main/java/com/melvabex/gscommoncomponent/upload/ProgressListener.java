/*
 * Receives the upload progress value reported while a file uploads.
 */
package com.melvabex.gscommoncomponent.upload;

public interface ProgressListener {
      void onProgress(float progress);
  }
