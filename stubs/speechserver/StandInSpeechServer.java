package speechserver;

import com.google.cloud.speech.v1.SpeechGrpc;
import com.google.cloud.speech.v1.SpeechRecognitionAlternative;
import com.google.cloud.speech.v1.StreamingRecognitionResult;
import com.google.cloud.speech.v1.StreamingRecognizeRequest;
import com.google.cloud.speech.v1.StreamingRecognizeResponse;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.StreamObserver;

/**
 * Stand-in for Google Cloud Speech (speech.googleapis.com, which can't be reached from here): a
 * gRPC server on 127.0.0.1 serving Speech.StreamingRecognize, the call StreamingRecognizeClient
 * makes. The app's channel is pointed at it with the setting StreamingRecognizeClient.ENDPOINT_PROPERTY
 * ("speech.endpoint" = "127.0.0.1:PORT").
 *
 * It can't recognise speech: the transcript is the text the run supplies with the audio it feeds,
 * as UTF-8 bytes in the PCM stream. Silent (zero) bytes are no text; the text heard so far is sent
 * as an interim result, and silence after text (or the end of the stream) ends the utterance with
 * a final result.
 */
public class StandInSpeechServer {

    private final Server mServer;

    public StandInSpeechServer(int port) {
        mServer = OkHttpServerBuilder.forPort(port, InsecureServerCredentials.create())
                .addService(new SpeechService()).build();
    }

    public StandInSpeechServer start() throws IOException {
        mServer.start();
        return this;
    }

    public int getPort() {
        return mServer.getPort();
    }

    public void stop() {
        mServer.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StandInSpeechServer server = new StandInSpeechServer(
                args.length > 0 ? Integer.parseInt(args[0]) : 50051).start();
        System.out.println("Stand-in speech server on 127.0.0.1:" + server.getPort());
        server.mServer.awaitTermination();
    }

    private static class SpeechService extends SpeechGrpc.SpeechImplBase {
        @Override
        public StreamObserver<StreamingRecognizeRequest> streamingRecognize(
                final StreamObserver<StreamingRecognizeResponse> responses) {
            return new StreamObserver<StreamingRecognizeRequest>() {
                private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
                private boolean singleUtterance, interimResults, done;

                @Override
                public void onNext(StreamingRecognizeRequest request) {
                    if (done) {
                        return;
                    }
                    if (request.hasStreamingConfig()) {
                        singleUtterance = request.getStreamingConfig().getSingleUtterance();
                        interimResults = request.getStreamingConfig().getInterimResults();
                        return;
                    }
                    ByteString audio = request.getAudioContent();
                    int before = heard.size();
                    boolean ended = false;
                    for (int i = 0; i < audio.size() && !ended; i++) {
                        byte b = audio.byteAt(i);
                        if (b != 0) {
                            heard.write(b);
                        } else {
                            ended = heard.size() > 0;
                        }
                    }
                    if (ended) {
                        endUtterance();
                    } else if (interimResults && heard.size() > before) {
                        responses.onNext(response(false));
                    }
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onCompleted() {
                    if (!done && heard.size() > 0) {
                        endUtterance();
                    }
                    if (!done) {
                        done = true;
                        responses.onCompleted();
                    }
                }

                private void endUtterance() {
                    if (singleUtterance) {
                        responses.onNext(StreamingRecognizeResponse.newBuilder()
                                .setSpeechEventType(StreamingRecognizeResponse.SpeechEventType.END_OF_SINGLE_UTTERANCE)
                                .build());
                    }
                    responses.onNext(response(true));
                    heard.reset();
                    if (singleUtterance) {
                        done = true;
                        responses.onCompleted();
                    }
                }

                private StreamingRecognizeResponse response(boolean isFinal) {
                    String text = new String(heard.toByteArray(), StandardCharsets.UTF_8);
                    return StreamingRecognizeResponse.newBuilder()
                            .addResults(StreamingRecognitionResult.newBuilder()
                                    .setIsFinal(isFinal)
                                    .addAlternatives(SpeechRecognitionAlternative.newBuilder()
                                            .setTranscript(text).setConfidence(1f)))
                            .build();
                }
            };
        }
    }
}
