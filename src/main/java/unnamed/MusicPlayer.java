/*
 * Plays MIDI tracks, each registered once by addTrack() and then referred to by its index. play()
 * starts a track only if its priority is at least that of the track still playing, and stops the
 * current track first. A looping track restarts itself through playerUpdate(), and while enabled
 * is false, play() and stop() do nothing.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements PlayerListener {
	/**
	 * names and players are parallel lists, so a track's index is its position in both.
	 */
	private Vector names = new Vector();
	private Vector players = new Vector();
	private String resourcePrefix, resourceSuffix;
	private Player currentPlayer = null;
	public InputStream stream;
	public boolean enabled;
	private int priority;
	
	public MusicPlayer(String trackPrefix, String trackSuffix) {
		resourcePrefix=trackPrefix;
		resourceSuffix=trackSuffix;
		currentPlayer=null;
		enabled=true;
		priority=0;
	}
	
	public final void resetPriority() {
		priority=0;
	}
	
	public final void play(int track, int priority, boolean loop) {
		if (track < 0 || !enabled) return;
		try {
			//a track that is no longer playing keeps no priority
			if (currentPlayer != null && currentPlayer.getState() != Player.STARTED)
				this.priority = 0;
			//play only if we're at least the current priority
			if (priority >= this.priority) {
				// stop() also removes this listener from the old player, so a replaced looping
				// track does not restart itself.
				stop();
				currentPlayer = (Player)players.elementAt(track);
				if (currentPlayer.getState() == Player.UNREALIZED) {
					currentPlayer.realize();
				}
				if (currentPlayer.getState() == Player.REALIZED && currentPlayer.getState() != Player.PREFETCHED) {
					currentPlayer.prefetch();
				}
				currentPlayer.start();
				
				this.priority = priority;
				
				// The listener is what lets playerUpdate() restart this player when it reaches its
				// end.
				if (loop)
					currentPlayer.addPlayerListener(this);
			}
		}
		catch (MediaException e) {
			
		}
	}
	
	public final void stop() {
		if (!enabled) return;
		try {
			if (currentPlayer != null) {
				currentPlayer.removePlayerListener(this);
				currentPlayer.stop();
			}
			
			resetPriority();
		}
		catch (Exception e) {
			
		}
	}
	
	public final int addTrack(String filename) {
		int trackEntry=0;
		
		// A repeated filename returns the index it was given before and creates no second player.
		if (names.contains(filename))
			trackEntry = names.indexOf(filename);
		else {
			names.addElement(filename);
			
			// With prefix P and suffix "mid", track "menu" is read from P + "menu.mid".
			stream = this.getClass().getResourceAsStream(resourcePrefix + filename + "." + resourceSuffix);
			
			// A track with no player is forgotten again and gets -1, which play() ignores.
			try { players.addElement(Manager.createPlayer(stream, "audio/midi")); }
			catch (Exception e) { names.removeElement(filename); return -1; }
			
			trackEntry = names.size() - 1;
		}
		
		return trackEntry;
	}

	public final void playerUpdate(Player player, String event, Object data) {
		try {
			if (event == PlayerListener.END_OF_MEDIA) {
				player.start();
			}
		} catch (Exception e) {}
	}
}
