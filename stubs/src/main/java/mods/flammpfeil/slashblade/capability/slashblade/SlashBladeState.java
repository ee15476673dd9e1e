// Stand-in for SlashBlade's blade state (mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState): which blade a stack is.
package mods.flammpfeil.slashblade.capability.slashblade;

public class SlashBladeState {
    private final String translationKey;

    public SlashBladeState(String translationKey) { this.translationKey = translationKey; }

    public String getTranslationKey() { return translationKey; }
}
