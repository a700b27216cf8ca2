/*
 * createChannel reads a bearer token and builds a channel whose calls all carry it. The channel
 * points at the given host, or at the address in ENDPOINT_PROPERTY. The constructor opens one
 * bidirectional call and sends the configuration request first. recognizeBytes then streams audio
 * chunks until the response side errors or completes; that shuts the channel down and turns later
 * chunks into no-ops.
 */
package com.telvavan.translate.util;

import android.util.Log;

import com.google.cloud.speech.v1.RecognitionConfig;
import com.google.cloud.speech.v1.SpeechGrpc;
import com.google.cloud.speech.v1.StreamingRecognitionConfig;
import com.google.cloud.speech.v1.StreamingRecognitionResult;
import com.google.cloud.speech.v1.StreamingRecognizeRequest;
import com.google.cloud.speech.v1.StreamingRecognizeResponse;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.stub.MetadataUtils;
import io.grpc.stub.StreamObserver;

/**
 * One streaming recognition session with Google Cloud Speech: the 16-bit PCM given to
 * recognizeBytes is streamed to the service, and its interim texts, final results, speech events
 * and errors go to the listener.
 */
public class StreamingRecognizeClient {

    /**
     * Setting that points every channel at another speech server, as "host:port" (plain text, no
     * TLS), such as the stand-in speech server on this machine.
     */
    public static final String ENDPOINT_PROPERTY = "speech.endpoint";

    private static final String TAG = StreamingRecognizeClient.class.getSimpleName();

    /**
     * Callbacks run on the gRPC thread that delivers responses, not on the main thread.
     */
    public interface RecognizerResultListner {
        void onResult(StreamingRecognitionResult result, String languageCode);

        void onError(boolean isError);

        void onListen(int speechEventType);

        void onIntermediateResult(String text);
    }

    private final ManagedChannel mChannel;
    private final StreamObserver<StreamingRecognizeRequest> mRequestObserver;
    /**
     * Set once by finish and read by recognizeBytes, both under this object's lock.
     */
    private boolean mFinished;

    /**
     * Opens a channel to the speech service; the credential stream holds the OAuth access token
     * that each call carries.
     */
    public static ManagedChannel createChannel(String host, int port, InputStream credentials)
            throws IOException {
        ByteArrayOutputStream token = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = credentials.read(buffer)) != -1; ) {
            token.write(buffer, 0, n);
        }
        credentials.close();
        Metadata headers = new Metadata();
        headers.put(Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER),
                "Bearer " + token.toString("UTF-8").trim());

        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        OkHttpChannelBuilder builder;
        if (endpoint != null && !endpoint.isEmpty()) {
            // Splits at the last colon, so "localhost:50051" gives host "localhost" and port
            // 50051.
            int colon = endpoint.lastIndexOf(':');
            builder = OkHttpChannelBuilder.forAddress(endpoint.substring(0, colon),
                    Integer.parseInt(endpoint.substring(colon + 1))).usePlaintext();
        } else {
            builder = OkHttpChannelBuilder.forAddress(host, port);
        }
        // The interceptor attaches the authorization header to every call on the channel,
        // whichever address it uses.
        return builder.intercept(MetadataUtils.newAttachHeadersInterceptor(headers)).build();
    }

    public StreamingRecognizeClient(ManagedChannel channel, int sampleRate, final String languageCode,
            final RecognizerResultListner listener) {
        mChannel = channel;
        StreamObserver<StreamingRecognizeResponse> responseObserver =
                new StreamObserver<StreamingRecognizeResponse>() {
                    @Override
                    public void onNext(StreamingRecognizeResponse response) {
                        // Every response reports its speech event type as a raw number, including
                        // responses that carry only results.
                        listener.onListen(response.getSpeechEventTypeValue());
                        for (StreamingRecognitionResult result : response.getResultsList()) {
                            if (result.getIsFinal()) {
                                listener.onResult(result, languageCode);
                            } else if (result.getAlternativesCount() > 0) {
                                listener.onIntermediateResult(result.getAlternatives(0).getTranscript());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.e(TAG, "Recognition failed", t);
                        // The session is marked finished before the listener hears of the error,
                        // so audio fed from then on is dropped.
                        finish();
                        listener.onError(true);
                    }

                    @Override
                    public void onCompleted() {
                        finish();
                    }
                };
        mRequestObserver = SpeechGrpc.newStub(channel).streamingRecognize(responseObserver);
        RecognitionConfig config = RecognitionConfig.newBuilder()
                .setEncoding(RecognitionConfig.AudioEncoding.LINEAR16)
                .setSampleRateHertz(sampleRate)
                .setLanguageCode(languageCode)
                .build();
        // The configuration must be the stream's first request, sent before any audio. With
        // interim results on, onIntermediateResult is fed. Single utterance makes the service end
        // recognition after one spoken utterance.
        mRequestObserver.onNext(StreamingRecognizeRequest.newBuilder()
                .setStreamingConfig(StreamingRecognitionConfig.newBuilder()
                        .setConfig(config)
                        .setInterimResults(true)
                        .setSingleUtterance(true)
                        .build())
                .build());
    }

    /** Streams the first size bytes of the buffer; bytes after the session ended are dropped. */
    public synchronized void recognizeBytes(byte[] bytes, int size) {
        if (!mFinished) {
            // LINEAR16 takes two bytes a sample, so at sampleRate 16000 a 3200-byte chunk holds
            // 100 ms of mono audio. copyFrom copies the range, so the caller may reuse the buffer
            // right away.
            mRequestObserver.onNext(StreamingRecognizeRequest.newBuilder()
                    .setAudioContent(ByteString.copyFrom(bytes, 0, size))
                    .build());
        }
    }

    private synchronized void finish() {
        if (!mFinished) {
            mFinished = true;
            // Only the first of onError and onCompleted to arrive shuts the channel down.
            mChannel.shutdown();
        }
    }
}
