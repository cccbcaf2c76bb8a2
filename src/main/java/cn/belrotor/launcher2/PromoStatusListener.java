package cn.belrotor.launcher2;

/**
 * Callback interface for receiving info about a promo app item's download status.
 */
public interface PromoStatusListener {
    void onStatusChanged(ItemInfo item, int status);

    void onProgressChanged(ItemInfo item, int progress);

}
