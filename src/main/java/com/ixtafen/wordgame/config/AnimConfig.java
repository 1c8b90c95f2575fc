/*
 * Holds two public static tables with four entries each: coin amounts and icon drawable resource
 * ids.
 */
package com.ixtafen.wordgame.config;

import com.ixtafen.wordgame.R;

public class AnimConfig {

    public static final int[] coinAmounts = {500, 3000, 12000, 30000};
    public static final int[] iconResIds = {R.drawable.ic_snow_l_outline, R.drawable.ic_snow_m_outline, R.drawable
            .ic_snow_s_outline, R.drawable.ic_snow_s_shadow};

}
