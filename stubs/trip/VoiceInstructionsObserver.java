// Stand-in for the Mapbox Navigation SDK: told of each voice instruction that the route reaches (VoiceInstructionsObserver).
package trip;

import com.mapbox.api.directions.v5.models.VoiceInstructions;

public interface VoiceInstructionsObserver {
    void onNewVoiceInstructions(VoiceInstructions voiceInstructions);
}
