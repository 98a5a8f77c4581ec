/*
 * Connects an AudioView to its inflated layout. It looks up the play, pause, loading and download
 * views by id, stores the first three into the view's fields, and sends clicks on play, pause and
 * download to the matching AudioView methods. unbind() undoes this once, nulling the fields and
 * removing the listeners; a second call throws.
 */
package br.com.talrotix.app.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AudioView_ViewBinding implements Unbinder {
  private AudioView target;

  private View playSoundView;
  private View pauseSoundView;
  private View soundDownloadView;

  @UiThread
  public AudioView_ViewBinding(AudioView target) {
    // The one-argument form searches the target's own view tree, which is where AudioView inflates
    // its layout.
    this(target, target);
  }

  @UiThread
  public AudioView_ViewBinding(final AudioView target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming this field and method if the layout lacks the id, so a
    // renamed id fails at bind time and not on the first click.
    view = Utils.findRequiredView(source, R.id.play_sound, "field 'playSound' and method 'onClickPlay'");
    target.playSound = view;
    playSoundView = view;
    // The debouncing listener filters out clicks that follow one another too closely before
    // calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.pause_sound, "field 'pauseSound' and method 'onClickPause'");
    target.pauseSound = view;
    pauseSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPause();
      }
    });
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    // AudioView has no field for the download view, only the click handler, so only the listener's
    // view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.sound_download, "method 'onClickDownloadAudio'");
    soundDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadAudio();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind hit the null check above.
    this.target = null;

    target.playSound = null;
    target.pauseSound = null;
    target.loading = null;

    playSoundView.setOnClickListener(null);
    playSoundView = null;
    pauseSoundView.setOnClickListener(null);
    pauseSoundView = null;
    soundDownloadView.setOnClickListener(null);
    soundDownloadView = null;
  }
}
