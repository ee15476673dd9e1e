// Stand-in for FML's ModInfo (net.minecraftforge.fml.loading.moddiscovery.ModInfo): one [[mods]] entry of a mods.toml.
package net.minecraftforge.fml.loading.moddiscovery;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class ModInfo {
    private final ModFileInfo owningFile;
    private final String modId;
    private final ArtifactVersion version;
    private final String displayName;

    ModInfo(ModFileInfo owningFile, String modId, String version, String displayName) {
        this.owningFile = owningFile;
        this.modId = modId;
        this.version = new DefaultArtifactVersion(version);
        this.displayName = displayName;
    }

    /** The mods.toml (and its jar or directory) that lists this mod. */
    public ModFileInfo getOwningFile() {
        return owningFile;
    }

    public String getModId() {
        return modId;
    }

    public ArtifactVersion getVersion() {
        return version;
    }

    public String getDisplayName() {
        return displayName;
    }
}
