// Stand-in for Touhou Little Maid's IMaidBauble (touhou_little_maid api): what an item worn in a maid's bauble slot is.
package com.github.tartaricacid.touhoulittlemaid.api.bauble;

public interface IMaidBauble {
}
