/*
 * Plays short effects through one SoundPool and music through one prepared MediaPlayer per file,
 * all looked up by file name. A load fills the sounds or players map. Playing an effect stores its
 * stream id in streams so that stopSnd and stopSndAll can find it. The clear methods stop and free
 * what a load created. A failed load is only printed and leaves the file out of the maps, so later
 * calls for that file do nothing.
 */
package com.framework;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;

/**
 * Effects play from a SoundPool and music from one MediaPlayer per file, both keyed by the file
 * name. A file that was never loaded, or was cleared, is not played.
 */
public class Sound
{
	private final Context context;
	/**
	 * At most eight effect streams play at once, routed to the music stream.
	 */
	private final SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	/**
	 * Holds one stream id per file: playing a file again overwrites the earlier id, so stopSnd
	 * then stops only the latest stream.
	 */
	private final HashMap<String, Integer> streams = new HashMap<String, Integer>();
	private final HashMap<String, MediaPlayer> players = new HashMap<String, MediaPlayer>();

	public Sound(Context context)
	{
		this.context = context;
	}

	public void startVib(int ms)
	{
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}

	public void loadSnd(String file, boolean fromAssets)
	{
		try
		{
			if( fromAssets )
			{
				AssetFileDescriptor fd = context.getAssets().openFd(file);
				// If the asset is missing, openFd throws before anything is stored.
				sounds.put(file, pool.load(fd, 1));
				fd.close();
			}
			else
				sounds.put(file, pool.load(file, 1));
		}
		catch (Exception e)
		{
			// A failed load is only printed; because the file never enters sounds, playSnd ignores
			// it.
			System.out.println("e loadSnd(" + file + ")");
		}
	}

	/**
	 * loop is SoundPool's: 0 plays once, n repeats n more times, -1 repeats until stopped.
	 */
	public void playSnd(String file, int loop)
	{
		Integer id = sounds.get(file);
		if( id != null )
			streams.put(file, pool.play(id, 1f, 1f, 1, loop, 1f));
	}

	public void stopSnd(String file)
	{
		Integer stream = streams.remove(file);
		if( stream != null )
			pool.stop(stream);
	}

	public void stopSndAll()
	{
		for( Integer stream : streams.values() )
			pool.stop(stream);
		// The map is emptied after the loop, so a later stopSnd finds no stale stream.
		streams.clear();
	}

	public void clearSnd(String file)
	{
		// The file's stream is stopped before its sound id is removed and unloaded.
		stopSnd(file);
		Integer id = sounds.remove(file);
		if( id != null )
			pool.unload(id);
	}

	public void clearSndAll()
	{
		stopSndAll();
		for( Integer id : sounds.values() )
			pool.unload(id);
		sounds.clear();
	}

	public void loadBgm(String file, boolean fromAssets, boolean isLooping)
	{
		MediaPlayer player = new MediaPlayer();
		try
		{
			if( fromAssets )
			{
				AssetFileDescriptor fd = context.getAssets().openFd(file);
				// An asset can sit inside the package file, so the player gets the descriptor with
				// its offset and length rather than a path.
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			}
			else
				player.setDataSource(file);
			player.setLooping(isLooping);
			// prepare is synchronous, so a stored player can start at once; on any failure the
			// player is released and never stored.
			player.prepare();
			players.put(file, player);
		}
		catch (Exception e)
		{
			player.release();
			System.out.println("e loadBgm(" + file + ")");
		}
	}

	/**
	 * stopOthers stops every other music before this one starts.
	 */
	public void playBgm(String file, boolean isLooping, boolean stopOthers)
	{
		MediaPlayer player = players.get(file);
		if( player == null )
			return;
		if( stopOthers )
		{
			// stopBgm changes no map entries, so it is safe to call while iterating over the key
			// set.
			for( String other : players.keySet() )
				if( !other.equals(file) )
					stopBgm(other);
		}
		player.setLooping(isLooping);
		player.start();
	}

	/**
	 * Stops and rewinds, so the next playBgm starts from the beginning.
	 */
	public void stopBgm(String file)
	{
		MediaPlayer player = players.get(file);
		// Only a playing player is paused and rewound; one that is already paused keeps its
		// position.
		if( player != null && player.isPlaying() )
		{
			player.pause();
			player.seekTo(0);
		}
	}

	public void stopBgmAll()
	{
		for( String file : players.keySet() )
			stopBgm(file);
	}

	public void clearBgm(String file)
	{
		MediaPlayer player = players.remove(file);
		if( player != null )
			player.release();
	}

	public void clearBgmAll()
	{
		for( MediaPlayer player : players.values() )
			player.release();
		// Released players can't be used again, so every entry is dropped after the loop.
		players.clear();
	}
}
