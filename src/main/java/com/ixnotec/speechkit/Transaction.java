package com.ixnotec.speechkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A transaction of speech recognition performed through a {@link Session}.
 */
public interface Transaction
{

    /**
     * Access the {@link Session} used to start this transaction
     *
     * @return the session
     */
    public Session getSession();

    /**
     * get the sound level for a given voice command/dictation.
     *
     * @return level for a given voice command/dictation
     */
    public float getAudioLevel();

    /**
     * Stop recording the speech to be recognized through the microphone.
     */
    public void stopRecording();

    /**
     * Cancel the transaction.
     */
    public void cancel();

    /**
     * Return the session ID of the underlying transaction
     * 
     * @return the session ID
     */
    public String getSessionID();

    /**
     * Listener used to receive events about transactions. All callbacks do nothing by default.
     */
    static abstract class Listener
    {

        /**
         * Delivered when the transaction has succeeded.
         *
         * @param transaction the transaction
         * @param transcription the result text
         */
        public void onSuccess(Transaction transaction, String transcription){}

        /**
         * Delivered when an error has occurred during a transaction.
         *
         * @param transaction the transaction from which the error originated
         * @param suggestion recovery message if any suggestion can be made
         * @param error the actual error
         */
        public void onError(Transaction transaction, String suggestion, TransactionException error){}

        /**
         * Delivered when the recording of the user's voice started.
         *
         * @param transaction the transaction
         */
        public void onStartedRecording(Transaction transaction){}

        /**
         * Delivered when the recording of the user's voice has finished.
         *
         * @param transaction the transaction
         */
        public void onFinishedRecording(Transaction transaction){}

        /**
         * Delivered with {@link Recognition} results.
         *
         * @param transaction a reference to the transaction
         * @param result the {@link Recognition} results
         */
        public void onRecognition(Transaction transaction, Recognition result){}

        /**
         * Delivered with {@link Interpretation} results.
         *
         * @param transaction a reference to the transaction
         * @param result the {@link Interpretation} results
         */
        public void onInterpretation(Transaction transaction, Interpretation result){}

        /**
         * Notify the listener on the details of the service response.
         *
         * @param transaction the transaction
         * @param serviceResponse the full service response
         */
        public void onServiceResponse(Transaction transaction, JSONObject serviceResponse){}


        /**
         * Notify the listener on audio
         *
         * @param transaction the transaction
         * @param audio the audio
         */
        public void onAudio(Transaction transaction, Audio audio){}
    }

    /**
     * Options for a transaction
     *
     */
    class Options
    {
        /**
         * Every option is stored under a string key. A getter returns null for any option that was
         * not set, except autoplay.
         */
        HashMap<String, Object> values = new HashMap<String, Object>();

        /**
         * Control the {@link DetectionType detection type} used to extract the speech from the microphone.
         *
         * @param detection the Detection type to set
         */
        public void setDetection(DetectionType detection)
        {
            values.put("detectionType", detection);
        }

        /**
         * The {@link Session} language to use
         *
         * @param language the language to set
         */
        public void setLanguage(Language language)
        {
            values.put("language", language);
        }

        /**
         * Set the {@link Voice} to use.
         *
         * @param voice the voice to set
         */
        public void setVoice(Voice voice)
        {
            values.put("voice", voice);
        }

        /**
         * The core language model to use.
         *
         * @param model the model to set
         */
        public void setCoreLanguageModel(String model)
        {
            values.put("model", model);
        }

        /**
         * Control the type of recognition to use.
         *
         * @param type the type of recognition to set
         */
        public void setRecognitionType(RecognitionType type)
        {
            values.put("recognitionType", type);
        }

        /**
         * Automatically play audio results ? Defaults to {@code true} when not set.
         *
         * @param value true if the SDK should auto play audio results
         */
        public void setAutoplay(boolean value)
        {
            values.put("autoplay", value);
        }

        /** 
         * Set the {@link Audio} to be used as earcons 
         * 
         * @param startEarcon - the audio to use at the start of voice recognition, or null
         * @param stopEarcon - the audio to use after voice recognition ends, or null
         * @param errorEarcon - the audio to use if there is an error for a voice recognition request, or null
         * @param cancelEarcon - the audio to use if a voice recognition request is cancelled, or null
         */
        public void setEarcons(Audio startEarcon, Audio stopEarcon, Audio errorEarcon, Audio cancelEarcon)
        {
            // A null earcon is still stored as a key, so mergeDefaults treats it as set.
            values.put("startEarcon", startEarcon);
            values.put("stopEarcon", stopEarcon);
            values.put("errorEarcon", errorEarcon);
            values.put("cancelEarcon", cancelEarcon);
        }
        
        /**
         * Sets the type of result delivery for this recognition
         *
         * @param resultDeliveryType The type of result to deliver
         */
        public void setResultDeliveryType(ResultDeliveryType resultDeliveryType)
        {
            values.put("resultDeliveryType", resultDeliveryType);
        }

        /**
         * Sets the subscriber ID for this transaction
         *
         * @param subscriberId - The subscriber ID
         */
        public void setSubscriberID(String subscriberId)
        {
            values.put("subscriberId", subscriberId);
        }
        

        public DetectionType getDetection()
        {
            return (DetectionType) values.get("detectionType");
        }

        public Language getLanguage()
        {
            return (Language) values.get("language");
        }

        public Voice getVoice()
        {
            return (Voice) values.get("voice");
        }

        public String getCoreLanguageModel()
        {
            return (String) values.get("model");
        }

        public RecognitionType getRecognitionType()
        {
            return (RecognitionType) values.get("recognitionType");
        }

        List<GrammarDefinition> getGrammars()
        {
            return (List<GrammarDefinition>) values.get("grammars");
        }

        public boolean getAutoplay() {
            Object on = values.get("autoplay");
            // Autoplay is on unless it was set to false explicitly.
            return on == null ? true : (Boolean) on;
        }

        public Audio getStartEarcon()
        {
            return (Audio)values.get("startEarcon");
        } 
        
        public Audio getStopEarcon()
        {
            return (Audio)values.get("stopEarcon");
        }  
        
        public Audio getErrorEarcon()
        {
            return (Audio)values.get("errorEarcon");
        } 
        
        public Audio getCancelEarcon()
        {
            return (Audio)values.get("cancelEarcon");
        } 
        
        public ResultDeliveryType getResultDeliveryType() {
            return (ResultDeliveryType) values.get("resultDeliveryType");
        }
        
        public String getSubscriberID() {
           return (String) values.get("subscriberId");
        }

        /**
         * Values already in defaults win; only keys missing from defaults are copied from this
         * object. The defaults object is changed in place and returned.
         */
        Options mergeDefaults(Options defaults) {
            for ( Map.Entry<String,Object> entry : this.values.entrySet() ) {
                if ( !defaults.values.containsKey(entry.getKey()) ) 
                    defaults.values.put( entry.getKey(), entry.getValue());
            }
            return defaults;
        }
    }
}
