// Stand-in for the UMeng share SDK (not served): one entry of the share board.
package com.umeng.socialize.shareboard;

/**
 * Empty here, whereas the SDK's SnsPlatform carries the entry's keyword, name and icon.
 */
public class SnsPlatform {
}
