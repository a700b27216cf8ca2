/*
 * Loads 16 kHz mono signed 16-bit PCM audio from a content URI, a raw resource or an asset path
 * into an in-memory queue of chunks. The constructor checks the format, resolves the source, then
 * startPlayback posts a task to a worker thread. That task opens a stream and hands it to an
 * AudioCollector along with this Audio and a callback that calls markCompleted. Chunks arrive
 * through addChunk, each arrival telling listeners that audio is ready. A player reads the chunks
 * by position with getChunksFrom, and a listener registered late is told at once about chunks
 * already present and about completion.
 */
package com.ixnotec.speechkit;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.ixnotec.common.base.core.util.checks.Arguments;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sources.PathAudioSource;
import com.ixnotec.dragon.toolkit.audio.sources.StreamAudioSource;
import com.ixnotec.dragon.toolkit.platform.files.PlatformFactory;
import com.ixnotec.dragon.toolkit.files.ResourceFileManager;
import com.ixnotec.dragon.toolkit.platform.files.TaskHandler;
import com.ixnotec.dragon.toolkit.platform.files.WorkerThread;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class Audio
{

    protected static String LOG_TAG = Audio.class.getSimpleName();

    /**
     * Chunks are appended in arrival order and only removed by the clear in startPlayback, so
     * positions passed to getChunksFrom stay stable while loading.
     */
    LinkedBlockingQueue<AudioChunk> chunks = new LinkedBlockingQueue<AudioChunk>();

    private Uri uri;

    private TaskHandler audioSource = PlatformFactory.createHandler();
    private WorkerThread workerThread = PlatformFactory.createWorkerThread();
    private boolean completed = false;
    /**
     * Serialises appending a chunk and its ready callback with the empty check in addListener.
     */
    private Object lock = new Object();
    private Context context;
    private String assetPath;
    /**
     * A HashSet, so registering the same listener twice still gives it one callback per event.
     */
    private Set<PlaybackListener> listeners = new HashSet<Audio.PlaybackListener>();

    Audio() {
    }

    public Audio(Context context, int resId, PcmFormat pcmFormat){
        // Builds an android.resource URI whose last segment is the numeric resource id;
        // resolveResourceUri later parses that segment back into an int.
        this(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + resId), pcmFormat);
    }

    public Audio(Context context, Uri resource, final PcmFormat pcmFormat)
    {
        this();
        Arguments.checkNotNull("context", context);
        Arguments.checkNotNull("uri", resource);
        Arguments.checkNotNull("pcmFormat", pcmFormat);
        // Only 16000 Hz, one channel, signed 16-bit PCM is accepted; any other format throws
        // before any field is set.
        if (pcmFormat.getSampleFormat() != PcmFormat.SampleFormat.SignedLinear16
                || pcmFormat.getSampleRate() != 16000
                || pcmFormat.getChannels() != 1) {
            throw new IllegalArgumentException("Invalid PcmFormat");
        }

        this.context = context;
        if (resource.getScheme().equals("assets")) {
            // do not keep an fd, just store the path and reopen it only when the audio needs to be streamed
            this.assetPath = resource.getPath();
        } else if (resource.getScheme().equals("android.resource")) {
            // If the resource cannot be resolved, uri stays null and the constructor returns
            // without posting the load task.
            if((this.uri = resolveResourceUri(resource.getLastPathSegment())) == null){
                return;
            }
        } else {
            this.uri = resource;
        }
        startPlayback();
    }

    private void startPlayback()
    {
        chunks.clear();
        completed = false;
        // A thread can be started only once, so start is called only while it is still in the NEW
        // state.
        if ( workerThread.getThread().getState() == Thread.State.NEW )
            workerThread.start();
        workerThread.getHandler().post(new Runnable() {

            @Override
            public void run()
            {
                AudioSource source = null;
                try {
                    // If the stream cannot be opened, the task ends without connecting a
                    // collector, so no chunk is added and completed stays false.
                    source = openStream();
                } catch (FileNotFoundException e) {
                    return;
                }
                new AudioCollector(Audio.this, new AudioCollector.Callback() {
                    @Override
                    public void onComplete()
                    {
                        Audio.this.markCompleted();
                    }
                }, null).connectAudioSource(source);
                source.release();
            }
        });
    }

    /**
     * URIs are read through the content resolver. Asset paths are split at the last slash and the
     * last dot, so "/sounds/beep.pcm" gives directory "/sounds", name "beep" and extension ".pcm".
     * The path must contain both characters, because a missing one gives index -1 and substring
     * throws.
     */
    StreamAudioSource openStream() throws FileNotFoundException{
        if(uri != null){
            InputStream stream = context.getContentResolver().openInputStream(uri);
            return new StreamAudioSource(AudioType.PCM_16K, stream);
        }else{
            int dot = this.assetPath.lastIndexOf(".");
            int slash = this.assetPath.lastIndexOf("/");

            String extension = this.assetPath.substring(dot, this.assetPath.length());
            String path = this.assetPath.substring(0, slash);
            String filename = this.assetPath.substring(slash + 1, dot);

            ResourceFileManager rfm = PlatformFactory.createResourceFileManager(PlatformFactory.fromContext(this.context), extension, path);

            return new StreamAudioSource(AudioType.PCM_16K, filename, rfm, true);
        }
    }

    /**
     * Uses the same split of assetPath as openStream, but passes only the base name on. For a URI
     * it passes the URI's path.
     */
    AudioSource<AudioChunk> openSource() throws FileNotFoundException{
        if(uri != null){
            InputStream stream = context.getContentResolver().openInputStream(uri);
            return new PathAudioSource(AudioType.PCM_16K, uri.getPath());
        }else{
            int dot = this.assetPath.lastIndexOf(".");
            int slash = this.assetPath.lastIndexOf("/");

            String extension = this.assetPath.substring(dot, this.assetPath.length());
            String path = this.assetPath.substring(0, slash);
            String filename = this.assetPath.substring(slash + 1, dot);

            return new PathAudioSource(AudioType.PCM_16K, filename);
        }
    }

    void addChunk(AudioChunk chunk)
    {
        synchronized (lock ) {
            chunks.add(chunk);
            notifyReady();
        }
    }

    /**
     * Walks the whole queue from its head and keeps chunks from position index onward. With 5
     * chunks and index 3 it returns chunks 3 and 4; an index at or past the size gives an empty
     * list. The returned list does not change when later chunks arrive.
     */
    List<AudioChunk> getChunksFrom(int index)
    {
        List<AudioChunk> newChunks = new ArrayList<AudioChunk>();

        int i = 0;
        for ( AudioChunk chunk : chunks ) {
            if ( i++ >= index )
                newChunks.add(chunk);
        }

        return newChunks;
    }

    /**
     * Catches up a listener added after loading began. It is told "ready" if any chunk exists and
     * "completed" if loading already finished.
     */
    void addListener(PlaybackListener listener)
    {
        listeners.add(listener);
        // If the Audio Object has any chunks ready, notify ready.
        synchronized (lock) {
            if (!chunks.isEmpty()) {
                notifyReady();
            }
        }
        if (completed)
            notifyFinished();
    }

    /**
     * The flag is set before notifying, so a listener added after this point is still told of
     * completion by addListener.
     */
    void markCompleted()
    {
        completed = true;
        notifyFinished();
    }

    void notifyReady()
    {
        for ( PlaybackListener listener : listeners ) {
            listener.onAudioReady(this);
        }
    }

    void notifyFinished()
    {
        for ( PlaybackListener listener : listeners ) {
            listener.onAudioCompleted(this);
        }

    }

    /**
     * Turns the numeric id into its resource entry name and copies the raw resource into the
     * app-private "audios" directory as name plus ".pcm16k". It then returns a file URI to that
     * copy. Each failure, whether a missing segment, a non-numeric id, an unknown id or an I/O
     * error, is logged and returns null.
     */
    private Uri resolveResourceUri(String lastPathSegment) {
        if (lastPathSegment == null) {
            Log.e(LOG_TAG, "Resource ID not found");
            return null;
        }

        int resId;
        try {
             resId = Integer.parseInt(lastPathSegment);
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Resource ID cannot be parsed");
            return null;
        }

        String fileName;
        try {
            fileName = this.context.getResources().getResourceEntryName(resId);
        }catch(Resources.NotFoundException e){
            Log.e(LOG_TAG, "Resource ID not found");
            return null;
        }

        String name = fileName + ".pcm16k";
        File localResource = null;
        try {
            localResource = extractResource(this.context, name, resId,
                    this.context.getDir("audios", Context.MODE_PRIVATE),
                    name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return Uri.parse("file://" + localResource.getAbsolutePath());
    }

    /**
     * Copies only when the destination file does not exist yet, so later Audio objects for the
     * same resource reuse the existing copy as it is. Both streams are closed in finally even when
     * the copy throws.
     */
    private File extractResource(Context context, String resourceName, int id, File destinationDirectory, String filename) throws IOException {
        File destinationFile = new File(destinationDirectory, filename);
        if (!destinationFile.exists()) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = context.getResources().openRawResource(id);
                outputStream = new FileOutputStream(destinationFile);
                copyStream(inputStream, outputStream);
            } finally {
                closeQuietly(inputStream, id + " file from assets");
                closeQuietly(outputStream, destinationFile + " destination file");
            }
        }
        return destinationFile;
    }

    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            byte buffer[] = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Closing here lets a close failure propagate as IOException. The later closeQuietly
            // call then has no effect on the already closed stream.
            outputStream.close();
        } catch (IOException e) {
            Log.d(LOG_TAG,  "Cannot copy inputStream to outputStream");
            throw e;
        }
    }

    /**
     * A null stream is skipped, and close failures are only logged, so they never replace an
     * exception from the copy.
     */
    private void closeQuietly(Closeable closeable, String element) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.d(LOG_TAG, "Cannot close " + element);
            }
        }
    }

    /**
     * onAudioReady can fire many times for one Audio: once per added chunk and again on
     * registration. onAudioCompleted fires on completion or on a registration made after it.
     */
    interface PlaybackListener
    {
        void onAudioReady(Audio audio);

        void onAudioCompleted(Audio audio);
    }

}
