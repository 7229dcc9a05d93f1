/*
 * Declares start, resume, stop and destroy callbacks for lifecycle-aware components.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.upload_file;

public interface LifeCycleComponent {
  void onStart();

  void onResume();

  void onStop();

  void onDestroy();
}
