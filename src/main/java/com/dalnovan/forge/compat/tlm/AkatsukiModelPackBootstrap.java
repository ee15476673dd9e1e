/*
 * Installs the bundled Akatsuki model archive into the game's tlm_custom_pack folder, only when
 * touhou_little_maid at version 1.5.3 or later is loaded. Before writing, it backs off if a merged
 * fox archive already holds the model or if another pack in the folder lists the model id. It
 * replaces an existing archive only when its SHA-256 matches a known managed digest. Copies go
 * through a temporary file in the same folder, and replaced managed archives are kept as .bak
 * files. hasUnmanagedPack scans the folder for any other pack that lists the model, and unreadable
 * archives count as such packs.
 */
package com.dalnovan.forge.compat.tlm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HexFormat;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * Best-effort installer for the bundled Akatsuki model archive.
 */
public final class AkatsukiModelPackBootstrap {
    /**
     * Model id searched for in each metadata file's model_list array.
     */
    public static final String MODEL = "akatsuki_winefox:akatsuki";

    /**
     * Classpath location of the bundled archive; it is read both for installing and for the
     * current-digest check.
     */
    public static final String RESOURCE = "/modelpacks/contract-akatsuki-1.0.0.zip";

    /**
     * The exact entry or relative path checked in each pack by install. hasUnmanagedPack instead
     * accepts any namespace under assets.
     */
    private static final String METADATA = "assets/akatsuki_winefox/maid_model.json";

    /**
     * Cap of 65536 bytes; readers take one byte more, so that containsModel can reject oversized
     * metadata.
     */
    private static final int METADATA_LIMIT = 64 * 1024;

    /**
     * Entry point that gates on the mod version and the game directory. A missing
     * touhou_little_maid container counts as incompatible, so nothing is touched.
     */
    public static void install() {
        boolean compatible =
                ModList.get()
                        .getModContainerById("touhou_little_maid")
                        .map(
                                c ->
                                        c.getModInfo().getVersion().compareTo(new DefaultArtifactVersion("1.5.3"))
                                                >= 0)
                        .orElse(false);
        if (!compatible) return;
        try {
            install(FMLPaths.GAMEDIR.get().resolve("tlm_custom_pack"));
        } catch (IOException | RuntimeException e) {
            LogUtils.getLogger()
                    .error(
                            "[DalnoVan] Could not prepare Akatsuki model pack; existing packs were preserved",
                            e);
        }
    }

    /**
     * Creates the folder if needed. Exceptions other than the per-pack inspection failures
     * propagate to the caller.
     */
    public static void install(Path directory) throws IOException {
        Files.createDirectories(directory);
        Path target = directory.resolve("contract-akatsuki-1.0.0.zip");
        Path merged = directory.resolve("contract-blade-fox-1.0.0.zip");
        // Once the merged fox archive lists the model, the standalone archive is no longer
        // installed. An existing standalone archive is moved aside only if its hash is managed, so
        // a user-edited one stays in place.
        if (hasModel(merged, "assets/contract_fox/maid_model.json")) {
            if (Files.isRegularFile(target)
                    && isManagedOriginal(target)) {
                Path backup =
                        Files.createTempFile(
                                directory, ".contract-akatsuki-merged-", ".bak");
                // Moved rather than deleted, so the old managed archive survives as a uniquely
                // named .bak file.
                Files.move(
                        target,
                        backup,
                        StandardCopyOption
                                .REPLACE_EXISTING);
                LogUtils.getLogger()
                        .info(
                                "[DalnoVan] Standalone Akatsuki pack backed up; model now belongs to the shared fox page");
            }
            return;
        }
        // Upgrade mode means an existing target with a managed hash, which may be overwritten with
        // the bundled bytes.
        boolean upgrade =
                Files.isRegularFile(target)
                        && isManagedOriginal(target);
        try (Stream<Path> children =
                Files.list(directory)) {
            for (Path child : children.toList()) {
                // The target itself is skipped when upgrading; otherwise its own model entry would
                // stop the replacement.
                if (upgrade && child.equals(target)) continue;
                try {
                    if (Files.isDirectory(child)) {
                        // Directory packs are checked only at the fixed METADATA path under that
                        // directory.
                        Path metadata = child.resolve(METADATA);
                        if (Files.isRegularFile(metadata)
                                && Files.size(metadata)
                                <= METADATA_LIMIT
                                && containsModel(
                                Files.readAllBytes(
                                        metadata))) {
                            // Another pack already provides the model, so nothing is installed.
                            return;
                        }
                    } else if (child
                            .getFileName()
                            .toString()
                            .endsWith(".zip")) {
                        try (ZipFile zip = new ZipFile(child.toFile())) {
                            ZipEntry metadata =
                                    zip.getEntry(METADATA);
                            if (metadata != null) {
                                try (InputStream input =
                                        zip.getInputStream(
                                                metadata)) {
                                    // The limit plus one byte is read, so an oversized entry
                                    // reaches containsModel as too long and is rejected.
                                    if (containsModel(
                                            input.readNBytes(
                                                    METADATA_LIMIT
                                                            + 1))) return;
                                }
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    // A malformed pack is logged and left untouched.
                    LogUtils.getLogger()
                            .warn(
                                    "[DalnoVan] Could not inspect a custom Akatsuki pack; leaving it unchanged",
                                    e);
                }
            }
        }
        // An unmanaged archive already at the target name is never overwritten, only reported.
        if (Files.exists(target) && !upgrade) {
            LogUtils.getLogger()
                    .warn(
                            "[DalnoVan] Existing Akatsuki archive was not overwritten; inspect it if the model is missing");
            return;
        }
        // The temporary file sits in the same folder, so the final move stays within one
        // directory.
        Path temporary =
                Files.createTempFile(
                        directory, ".contract-akatsuki-", ".tmp");
        try (InputStream source =
                     AkatsukiModelPackBootstrap.class.getResourceAsStream(RESOURCE)) {
            if (source == null) throw new IOException("Missing bundled Akatsuki model archive");
            Files.copy(
                    source,
                    temporary,
                    StandardCopyOption.REPLACE_EXISTING);
            if (upgrade) {
                // The hash is checked again just before replacing. If the bundled bytes already
                // equal the target (mismatch -1), the method returns and the finally block removes
                // the temporary copy.
                if (!isManagedOriginal(target)
                        || Files.mismatch(target, temporary) == -1) return;
                Path backup =
                        Files.createTempFile(
                                directory, ".contract-akatsuki-original-", ".bak");
                // The current managed archive is copied to a .bak before the replacement, so it
                // can be restored.
                Files.copy(
                        target,
                        backup,
                        StandardCopyOption.REPLACE_EXISTING);
                try {
                    Files.move(
                            temporary,
                            target,
                            StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException ignored) {
                    Files.move(
                            temporary,
                            target,
                            StandardCopyOption.REPLACE_EXISTING);
                }
            } else {
                // Without REPLACE_EXISTING, this move fails if a file appeared at the target after
                // the check above; the outer install logs that failure.
                Files.move(temporary, target);
            }
            LogUtils.getLogger()
                    .info(
                            "[DalnoVan] Installed credited Akatsuki pack for the native TLM loader");
        } finally {
            // After a successful move the temporary path no longer exists, so this only cleans up
            // early returns and failures.
            Files.deleteIfExists(temporary);
        }
    }

    /**
     * Hashes the whole file with SHA-256 and accepts the digest if it is in the fixed set or
     * equals the digest of the bundled resource. An unreadable file raises IOException.
     */
    public static boolean isManagedOriginal(Path path) throws IOException {
        try {
            String digest =
                    HexFormat.of()
                            .formatHex(
                                    MessageDigest.getInstance("SHA-256")
                                            .digest(Files.readAllBytes(path)));
            return Set.of(
                    "0e4f4339edce2925475c991381aa91686bb57effe97809d826ce70037d53bf8d",
                    "6c2cb7c85756c0798cd9f547c999bf087250758dc70d9578df743e49bb8e7d86",
                    "aa6242d888ddfc4fc7188dced3a245b00a3cad6e1b62f5fbd8688f6b8c0660ab",
                    "df427d336185c5ddffbb7461f913e7a4cffd2f4f0560163ec9f4452414fda9ba",
                    "b032c570576a4a6f9260f6f3d90f2ee0e4767266f9dd1fefb338a162d46be0e5")
                    .contains(digest) || isCurrentBundledDigest(digest);
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException("SHA-256 unavailable", impossible);
        }
    }

    /**
     * Returns false when the bundled resource can't be found, so only the fixed digests are then
     * accepted.
     */
    private static boolean isCurrentBundledDigest(String digest)
            throws IOException, NoSuchAlgorithmException {
        try (InputStream source =
                AkatsukiModelPackBootstrap.class.getResourceAsStream(RESOURCE)) {
            return source != null
                    && digest.equals(
                            HexFormat.of()
                                    .formatHex(
                                            MessageDigest
                                                    .getInstance("SHA-256")
                                                    .digest(source.readAllBytes())));
        }
    }

    /**
     * Returns true when any entry other than managedFox, and other than a managed
     * contract-akatsuki-1.0.0.zip, has a metadata file listing MODEL. Failures while reading
     * directory packs propagate instead of counting as unmanaged.
     */
    public static boolean hasUnmanagedPack(Path directory, Path managedFox) throws IOException {
        try (Stream<Path> children =
                Files.list(directory)) {
            for (Path child : children.toList()) {
                if (child.equals(managedFox)) continue;
                if (Files.isRegularFile(child)
                        && child.getFileName().toString().equals("contract-akatsuki-1.0.0.zip")
                        && isManagedOriginal(child)) continue;
                if (Files.isDirectory(child)) {
                    Path assets = child.resolve("assets");
                    // Directories without an assets folder are ignored.
                    if (!Files.isDirectory(assets)) continue;
                    try (Stream<Path> namespaces =
                            Files.list(assets)) {
                        for (Path namespace : namespaces.toList()) {
                            Path metadata = namespace.resolve("maid_model.json");
                            if (Files.isRegularFile(metadata)
                                    && Files.size(metadata)
                                    <= METADATA_LIMIT
                                    && containsModel(
                                    Files.readAllBytes(
                                            metadata))) return true;
                        }
                    }
                } else if (child.getFileName().toString().endsWith(".zip")) {
                    try (ZipFile zip = new ZipFile(child.toFile())) {
                        for (ZipEntry entry :
                                Collections.list(zip.entries())) {
                            // Matches only assets/<one segment>/maid_model.json. For example,
                            // assets/fox/maid_model.json matches, while assets/a/b/maid_model.json
                            // does not.
                            if (!entry.getName()
                                    .matches(
                                            "assets/[^/]+/maid_model\\.json"))
                                continue;
                            try (InputStream input = zip.getInputStream(entry)) {
                                if (containsModel(
                                        input.readNBytes(METADATA_LIMIT + 1))) {
                                    return true;
                                }
                            }
                        }
                    } catch (IOException | RuntimeException unreadable) {
                        // Unreadable archives count as unmanaged packs.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * False when the path is not a regular file or the entry is absent; read and parse failures
     * propagate to the caller.
     */
    private static boolean hasModel(Path path, String metadata) throws IOException {
        if (!Files.isRegularFile(path)) return false;
        try (ZipFile zip = new ZipFile(path.toFile())) {
            ZipEntry entry = zip.getEntry(metadata);
            if (entry == null) return false;
            try (InputStream input = zip.getInputStream(entry)) {
                return containsModel(input.readNBytes(METADATA_LIMIT + 1));
            }
        }
    }

    /**
     * Oversized input is rejected before parsing. The root must be a JSON object, and a missing
     * model_list gives false. A list element that is not an object or has no model_id throws to
     * the caller.
     */
    private static boolean containsModel(byte[] bytes) {
        if (bytes.length > METADATA_LIMIT) return false;
        JsonArray list =
                JsonParser.parseString(
                        new String(bytes, StandardCharsets.UTF_8))
                        .getAsJsonObject()
                        .getAsJsonArray("model_list");
        if (list == null) return false;
        for (JsonElement candidate : list) {
            if (MODEL.equals(
                    candidate.getAsJsonObject().get("model_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private AkatsukiModelPackBootstrap() {}
}
