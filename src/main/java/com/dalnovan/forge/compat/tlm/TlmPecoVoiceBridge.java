/*
 * Plays voice clips from the peco sound pack's cache, both for inventory gesture responses and for
 * previews by mood and index, and builds per-mood acoustic shortlists from the clips' PCM data.
 * Both play and preview go through playSelected, which looks up the mood's clip list, picks an
 * index (fixed, random, or from the shortlist) and starts an InventoryVoiceSound; onSource then
 * hands that clip's buffer to the sound channel. The static fields are shared state: the last
 * started sound, the time before which normal plays are refused, the last clip played, and a
 * shortlist reused while the pack's cache instance stays the same. stop clears the playback state
 * so the next voice can start at once.
 */
package com.dalnovan.forge.compat.tlm;

import com.github.tartaricacid.touhoulittlemaid.client.sound.CustomSoundLoader;
import com.github.tartaricacid.touhoulittlemaid.client.sound.data.SoundCache;
import com.github.tartaricacid.touhoulittlemaid.client.sound.data.SoundData;
import com.github.tartaricacid.touhoulittlemaid.init.InitSounds;
import com.dalnovan.common.ContractVoiceClientConfig;
import com.dalnovan.forge.client.voice.InventoryVoiceGesturePolicy;
import com.dalnovan.forge.client.voice.PecoVoiceSelectionPolicy;
import com.mojang.blaze3d.audio.SoundBuffer;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.CRC32;

import javax.annotation.Nullable;
import javax.sound.sampled.AudioFormat;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Client voice output and acoustic shortlisting for the TLM peco sound pack. */
public final class TlmPecoVoiceBridge {
  /**
   * Pack id used for every sound cache lookup, so clip counts, shortlists and playback all read
   * the same cache.
   */
  private static final String PACK = "littlemaid_peco";
  /**
   * After each successful play, normal plays are refused for 2.4 seconds; previews ignore this gap
   * but still push it forward.
   */
  private static final long MIN_VOICE_SPACING_MS = 2_400L;
  /**
   * The voice most recently started; previews stop it before starting another, and stop ends it.
   */
  @Nullable private static InventoryVoiceSound active;
  private static long nextVoiceAt;
  @Nullable private static SoundCache cachedPack;
  /**
   * Starts empty and is replaced whole by currentShortlist, so readers never see a half-built map.
   */
  private static Map<PecoVoiceSelectionPolicy.Mood, List<Integer>> shortlist = Map.of();
  /**
   * Compared by identity in chooseWithoutImmediateRepeat so the shortlist does not pick the same
   * clip twice in a row.
   */
  @Nullable private static SoundData lastSample;

  public static void play(InventoryVoiceGesturePolicy.Response response) {
    if (response != InventoryVoiceGesturePolicy.Response.NONE)
      playSelected(response, -1, false);
  }

  /**
   * An unknown mood name returns false without playing; the index goes straight to playSelected,
   * which rejects one past the clip count.
   */
  public static boolean preview(String mood, int index) {
    var selected = moodFromName(mood);
    return selected != null && playSelected(
        responseFor(selected), index, true);
  }

  /**
   * GREETING and PLAYFUL map to the same sound event in eventFor, so they report the same count.
   */
  public static int sampleCount(String moodName) {
    var mood = moodFromName(moodName);
    if (mood == null)
      return 0;
    var cache = CustomSoundLoader.getSoundCache(PACK);
    var samples = cache == null ? null
        : cache.buffers().get(eventFor(mood).m_11660_());
    return samples == null ? 0 : samples.size();
  }

  public static List<Integer> curatedIndices(String moodName) {
    var mood = moodFromName(moodName);
    if (mood == null)
      return List.of();
    return currentShortlist().getOrDefault(mood, List.of());
  }

  private static boolean playSelected(
      InventoryVoiceGesturePolicy.Response response,
      int requestedIndex,
      boolean preview) {
    var minecraft = Minecraft.m_91087_();
    if (minecraft.f_91074_ == null || minecraft.f_91073_ == null)
      return false;
    long now = Util.m_137550_();
    // Only non-preview plays are gated: they wait out the spacing gap and are refused while the
    // check on the still-held active sound returns true.
    if (!preview && (now < nextVoiceAt
        || active != null
            && minecraft.m_91106_().m_120403_(active)))
      return false;
    var selected = switch (response) {
      case GREETING -> PecoVoiceSelectionPolicy.Mood.GREETING;
      case CURIOUS -> PecoVoiceSelectionPolicy.Mood.CURIOUS;
      case PLAYFUL -> PecoVoiceSelectionPolicy.Mood.PLAYFUL;
      case NONE -> null;
    };
    if (selected == null)
      return false;
    var cache = CustomSoundLoader.getSoundCache(PACK);
    var samples = cache == null ? null
        : cache.buffers().get(eventFor(selected).m_11660_());
    if (samples == null || samples.isEmpty())
      return false;
    // A value of -1 means no fixed clip, and anything below -1 or at or past the list size is
    // refused; with 5 clips, index 5 returns false.
    int requested = preview ? requestedIndex
        : preferredVariant(response);
    if (requested < -1 || requested >= samples.size())
      return false;
    int index;
    if (requested >= 0)
      index = requested;
    else if (preview
        || !ContractVoiceClientConfig.AUTO_SHORTLIST.get())
      index = ThreadLocalRandom.current().nextInt(samples.size());
    else {
      var choices = currentShortlist().getOrDefault(selected, List.of());
      // An empty shortlist means the auto path plays nothing rather than falling back to a random
      // clip.
      if (choices.isEmpty())
        return false;
      index = chooseWithoutImmediateRepeat(samples, choices);
    }
    // Stops the earlier voice so preview clips do not overlap each other.
    if (preview && active != null)
      minecraft.m_91106_().m_120399_(active);
    var sample = samples.get(index);
    // Recorded before playback so the next shortlist pick can avoid this exact clip.
    lastSample = sample;
    active = new InventoryVoiceSound(eventFor(selected),
        ContractVoiceClientConfig.VOLUME.get().floatValue(),
        sample);
    minecraft.m_91106_().m_120367_(active);
    // Set for previews too, so a normal voice cannot start within 2.4 seconds of a preview.
    nextVoiceAt = now + MIN_VOICE_SPACING_MS;
    return true;
  }

  /**
   * Drops shortlist entries whose clip is the same object as the last one played, then picks
   * randomly from the rest; with choices [2, 4] and clip 4 last played it returns 2. If every
   * entry matches, the full list is used again, and a single-entry list is returned as is.
   */
  private static int chooseWithoutImmediateRepeat(
      List<SoundData> samples, List<Integer> choices) {
    if (choices.size() == 1)
      return choices.get(0);
    var candidates = new ArrayList<>(choices);
    candidates.removeIf(index -> samples.get(index) == lastSample);
    if (candidates.isEmpty())
      candidates.addAll(choices);
    return candidates.get(
        ThreadLocalRandom.current().nextInt(candidates.size()));
  }

  /**
   * Returns the shortlist map, rebuilding it from every mood's clips only when the pack's cache
   * instance differs from the one used last time.
   */
  private static Map<PecoVoiceSelectionPolicy.Mood, List<Integer>>
      currentShortlist() {
    var cache = CustomSoundLoader.getSoundCache(PACK);
    // With no cache loaded, the stored shortlist is cleared so that a later cache forces a
    // rebuild.
    if (cache == null) {
      cachedPack = null;
      shortlist = Map.of();
      return shortlist;
    }
    if (cache == cachedPack)
      return shortlist;
    var computed = new EnumMap<PecoVoiceSelectionPolicy.Mood, List<Integer>>(
        PecoVoiceSelectionPolicy.Mood.class);
    for (var mood : PecoVoiceSelectionPolicy.Mood.values()) {
      var samples = cache.buffers().get(eventFor(mood).m_11660_());
      var summaries = new ArrayList<PecoVoiceSelectionPolicy.Sample>();
      // A missing clip list leaves the summaries empty, and select still gets called for that
      // mood; clips that fail summarize are skipped but keep their own index.
      for (int i = 0; samples != null && i < samples.size(); i++) {
        var summary = summarize(samples.get(i), i);
        if (summary != null)
          summaries.add(summary);
      }
      computed.put(mood, PecoVoiceSelectionPolicy.select(mood, summaries));
    }
    shortlist = Map.copyOf(computed);
    // The shortlist is reused until the pack's cache instance changes.
    cachedPack = cache;
    return shortlist;
  }

  /**
   * Returns null for missing data or anything other than signed 16-bit PCM with a positive, finite
   * frame rate and frame size, so those clips never reach the shortlist.
   */
  @Nullable
  private static PecoVoiceSelectionPolicy.Sample summarize(
      SoundData sample, int sourceIndex) {
    if (sample == null || sample.byteBuffer() == null
        || sample.audioFormat() == null)
      return null;
    var format = sample.audioFormat();
    if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED
        || format.getSampleSizeInBits() != 16
        || format.getFrameSize() <= 0
        || format.getFrameRate() <= 0.0f
        || !Float.isFinite(format.getFrameRate()))
      return null;
    var pcm = sample.byteBuffer().asReadOnlyBuffer();
    pcm.rewind();
    int byteCount = pcm.remaining();
    // Length in seconds from byte count; for example 88200 bytes at 22050 frames per second with
    // 2-byte frames gives 2.0 seconds.
    double durationSeconds =
        byteCount / (format.getFrameRate() * format.getFrameSize());
    if (!Double.isFinite(durationSeconds) || durationSeconds <= 0.0)
      return null;
    var checksum = new CRC32();
    checksum.update(pcm.duplicate());
    // The CRC of all the PCM bytes fills the high 32 bits and the byte count the low 32; the
    // duplicate keeps the checksum from moving pcm's position.
    long fingerprint = (checksum.getValue() << 32)
        | Integer.toUnsignedLong(byteCount);

    // Reads up to 2000 evenly spaced 16-bit values for loudness and the
    // share of near-silent samples.
    var view = pcm.order(format.isBigEndian() ? ByteOrder.BIG_ENDIAN
        : ByteOrder.LITTLE_ENDIAN);
    // Counts 16-bit values rather than format frames, so in multi-channel data the evenly spaced
    // reads fall across channels.
    int frames = byteCount / 2;
    int windows = Math.min(2_000, frames);
    if (windows == 0)
      return null;
    double energy = 0.0;
    int quiet = 0;
    for (int w = 0; w < windows; w++) {
      // Spreads the reads evenly over the data: with 10000 values and 2000 windows it reads every
      // fifth value, and the long product keeps w times frames from overflowing.
      int frame = (int) ((long) w * frames / windows);
      // Absolute reads in the chosen byte order, scaled into the range -1 to just under 1.
      double value = view.getShort(frame * 2) / 32768.0;
      energy += value * value;
      // Values under 0.012 in size count as near silent.
      if (Math.abs(value) < 0.012)
        quiet++;
    }
    // Loudness is the root mean square of the values read, and the quiet share is the near-silent
    // count over the values read.
    return new PecoVoiceSelectionPolicy.Sample(sourceIndex, fingerprint,
        durationSeconds, Math.sqrt(energy / windows), (double) quiet / windows);
  }

  @Nullable
  private static PecoVoiceSelectionPolicy.Mood moodFromName(String name) {
    return switch (name) {
      case "greeting" -> PecoVoiceSelectionPolicy.Mood.GREETING;
      case "curious" -> PecoVoiceSelectionPolicy.Mood.CURIOUS;
      case "playful" -> PecoVoiceSelectionPolicy.Mood.PLAYFUL;
      default -> null;
    };
  }

  private static InventoryVoiceGesturePolicy.Response
      responseFor(PecoVoiceSelectionPolicy.Mood mood) {
    return switch (mood) {
      case GREETING -> InventoryVoiceGesturePolicy.Response.GREETING;
      case CURIOUS -> InventoryVoiceGesturePolicy.Response.CURIOUS;
      case PLAYFUL -> InventoryVoiceGesturePolicy.Response.PLAYFUL;
    };
  }

  /**
   * GREETING and PLAYFUL draw from the same clip list, so they differ only in their shortlists and
   * configured variants.
   */
  private static SoundEvent eventFor(PecoVoiceSelectionPolicy.Mood mood) {
    return switch (mood) {
      case GREETING, PLAYFUL -> InitSounds.MAID_IDLE.get();
      case CURIOUS -> InitSounds.MAID_TAMED.get();
    };
  }

  /**
   * Reads the configured fixed clip for the response; NONE yields -1, the "no fixed clip" value.
   */
  private static int preferredVariant(
      InventoryVoiceGesturePolicy.Response response) {
    return switch (response) {
      case GREETING -> ContractVoiceClientConfig.GREETING_VARIANT.get();
      case CURIOUS -> ContractVoiceClientConfig.CURIOUS_VARIANT.get();
      case PLAYFUL -> ContractVoiceClientConfig.PLAYFUL_VARIANT.get();
      case NONE -> -1;
    };
  }

  /**
   * Zeroing nextVoiceAt lets the next normal play start without waiting out the gap.
   */
  public static void stop() {
    if (active != null)
      Minecraft.m_91087_().m_91106_().m_120399_(active);
    active = null;
    nextVoiceAt = 0L;
    lastSample = null;
  }

  /**
   * Attaches the preselected sample's buffer to the channel of an inventory
   * voice sound and starts playback.
   */
  @SubscribeEvent
  public static void onSource(PlaySoundSourceEvent event) {
    if (event.getSound() instanceof InventoryVoiceSound voice) {
      event.getChannel().m_83656_(voice.buffer());
      event.getChannel().m_83672_();
    }
  }

  /**
   * Sound instance that carries the chosen clip so onSource can give the channel that clip's data.
   */
  private static final class InventoryVoiceSound
      extends AbstractTickableSoundInstance {
    private final SoundData sample;

    InventoryVoiceSound(
        SoundEvent event, float volume, SoundData sample) {
      super(event, SoundSource.NEUTRAL, SoundInstance.m_235150_());
      this.sample = sample;
      f_119573_ = volume;
      f_119582_ = true;
    }

    /**
     * Ends the sound itself once the client's f_91074_ field is null.
     */
    @Override
    public void m_7788_() {
      if (Minecraft.m_91087_().f_91074_ == null)
        m_119609_();
    }

    /**
     * Builds a new SoundBuffer on each call from the clip's byte buffer and format.
     */
    SoundBuffer buffer() {
      return new SoundBuffer(
          sample.byteBuffer(), sample.audioFormat());
    }
  }

  private TlmPecoVoiceBridge() {}
}
