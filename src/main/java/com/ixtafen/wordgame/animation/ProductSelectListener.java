/*
 * Callback that receives the product the user tapped in the shop list.
 */
package com.ixtafen.wordgame.animation;

import com.ixtafen.wordgame.entity.Product;

public interface ProductSelectListener {
    void onProductSelected(Product product);
}
