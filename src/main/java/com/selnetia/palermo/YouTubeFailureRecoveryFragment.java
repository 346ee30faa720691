package com.selnetia.palermo;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base delle schede con un video YouTube: il frammento figlio del player chiama questo
 * listener; se il player non si avvia, l'utente ne viene avvisato con un messaggio.
 */
public abstract class YouTubeFailureRecoveryFragment extends Fragment implements
        YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        Toast.makeText(getActivity(), "Impossibile avviare il video: " + errorReason,
                Toast.LENGTH_LONG).show();
    }

    /** Il player del video di questa scheda. */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
