// Stand-in for RongCloud IM SDK's io.rong.imlib.ReadReceiptV2Manager (not served here): group read-receipt versions.
package io.rong.imlib;

public class ReadReceiptV2Manager {

    public enum GroupReadReceiptVersion {
        UNKNOWN(0),
        GROUP_READ_RECEIPT_V1(1),
        GROUP_READ_RECEIPT_V2(2);

        private final int value;

        GroupReadReceiptVersion(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static GroupReadReceiptVersion valueOf(int value) {
            for (GroupReadReceiptVersion version : values()) {
                if (version.value == value) {
                    return version;
                }
            }
            return UNKNOWN;
        }
    }
}
