// Stand-in for Touhou Little Maid's ILittleMaid (touhou_little_maid api): a mod's extension, built by TLM at common setup.
package com.github.tartaricacid.touhoulittlemaid.api;

import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

public interface ILittleMaid {
    /** Binds the mod's items that a maid may wear in her bauble slots. */
    default void bindMaidBauble(BaubleManager manager) {
    }
}
