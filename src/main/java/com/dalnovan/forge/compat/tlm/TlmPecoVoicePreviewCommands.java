/*
 * Registers a client-side contractvoice command with a list subcommand and a preview subcommand.
 * list reports, for each mood, the clip count, the valid index range and the shortlist from
 * TlmPecoVoiceBridge. preview passes a mood word and an index to TlmPecoVoiceBridge.preview and
 * reports whether a clip played.
 */
package com.dalnovan.forge.compat.tlm;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client commands to list and preview the peco pack's voice clips.
 */
public final class TlmPecoVoicePreviewCommands {
  /**
   * These words must match the names moodFromName accepts; they are also offered as suggestions
   * for the mood argument.
   */
  private static final List<String> MOODS =
      List.of("greeting", "curious", "playful");

  @SubscribeEvent
  public static void register(RegisterClientCommandsEvent event) {
    event.getDispatcher().register(
        Commands.m_82127_("contractvoice")
            .then(Commands.m_82127_("list")
                .executes(context -> {
                  for (var mood : MOODS) {
                    int count =
                        TlmPecoVoiceBridge.sampleCount(mood);
                    var selection =
                        TlmPecoVoiceBridge
                            .curatedIndices(mood);
                    // The range shows 0 as its upper bound when a mood has no clips, so a count of
                    // 0 reads as 0 clips with range 0–0.
                    context.getSource().m_288197_(
                        () -> Component.m_237113_(
                            "PECO " + mood + ": " + count
                                + " clips (0–"
                                + Math.max(0, count - 1)
                                + ") | "
                                + "acoustic shortlist: "
                                + selection),
                        false);
                  }
                  // Always reports success, even when no pack is loaded and every count is 0.
                  return 1;
                }))
            .then(Commands.m_82127_("preview")
                .then(Commands.m_82129_(
                        "mood", StringArgumentType.word())
                    .suggests((context, builder) ->
                        SharedSuggestionProvider.m_82970_(
                            MOODS, builder))
                    .then(Commands.m_82129_("index",
                            IntegerArgumentType.integer(0, 255))
                        .executes(context -> {
                          var mood = StringArgumentType.getString(
                              context, "mood");
                          int index =
                              IntegerArgumentType.getInteger(
                                  context, "index");
                          boolean played =
                              TlmPecoVoiceBridge.preview(
                                  mood, index);
                          context.getSource().m_288197_(
                              () -> Component.m_237113_(
                                  played
                                      ? "PECO preview: "
                                          + mood + " / " + index
                                      : "PECO sample unavailable: "
                                          + mood + " / " + index),
                              false);
                          // A refused preview returns 0, so the command counts as failed.
                          return played ? 1 : 0;
                        })))));
  }

  private TlmPecoVoicePreviewCommands() {}
}
