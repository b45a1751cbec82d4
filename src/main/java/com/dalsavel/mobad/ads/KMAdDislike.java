package com.dalsavel.mobad.ads;

/**
 * The "not interested" dialog a native ad of the own SDK may offer (its ads offer none).
 */
public interface KMAdDislike {
}
