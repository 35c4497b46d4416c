/*
 * Holds one legend entry's name, filled by Gson from the series JSON.
 */
package cn.com.ralvilix.hq.detail.f10.seat;

final class SeatItem {
    String name; //标识名
}
