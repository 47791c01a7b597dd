package com.velrodex.sky.activity;

import android.view.View;

final class SeekBackListener implements View.OnClickListener {
    private AudioPlayerActivity playerActivity;

    SeekBackListener(AudioPlayerActivity audioPlayerActivity) {
        this.playerActivity = audioPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.playerActivity.playerService == null) return;
        int position = this.playerActivity.playerService.getCurrentPosition();
        // Moves back by seekBackwardTime and clamps at 0. With an interval of 5000, position 8000
        // seeks to 3000 and position 3000 seeks to 0.
        if (position - this.playerActivity.seekBackwardTime >= 0) {
            this.playerActivity.playerService.seekTo(position - this.playerActivity.seekBackwardTime);
        } else {
            this.playerActivity.playerService.seekTo(0);
        }
    }
}
