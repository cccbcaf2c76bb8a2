/*
 * Holds one final HotWordsView reference under the HotWordsMarker type.
 */
package cn.belrotor.launcher2;

class HotWordsViewHolder implements HotWordsMarker {
    final HotWordsView view;

    HotWordsViewHolder(HotWordsView view) {
        this.view = view;
    }
}
