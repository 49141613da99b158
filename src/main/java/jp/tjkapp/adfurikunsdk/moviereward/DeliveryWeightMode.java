/*
 * Only the code 1 turns on the weighted draw in MovieMediator.getPlayableWorker; every other code
 * keeps config order.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * How the playable ad network is chosen: the first in config order, or drawn by weight.
 */
enum DeliveryWeightMode {
    WATERFALL,
    WEIGHTED;

    /**
     * 1 draws by weight; any other code is the waterfall.
     */
    static DeliveryWeightMode fromCode(int code) {
        return code == 1 ? WEIGHTED : WATERFALL;
    }
}
