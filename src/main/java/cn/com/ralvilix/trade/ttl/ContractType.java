/*
 * Maps the contract-type codes "1" to "4" onto constants. fromCode returns ExistContracts for null
 * or any unmatched code.
 */
package cn.com.ralvilix.trade.ttl;

/**
 * 合约类型；null 或未匹配的代码对应 ExistContracts
 */
public enum ContractType {
    PreRedeemContracts("1"),StopContracts("2"),
    REPURCHASE("3"),
    CancelContracts("4"),
    ExistContracts(null);

    String mType;

    ContractType(String value) {
        mType = value;
    }

    public static ContractType fromCode(String code) {
        if (code == null) {
            return ExistContracts;
        }
        for (ContractType type : values()) {
            // The null check skips ExistContracts, whose code is null, so that constant comes only
            // from the two fallbacks.
            if (type.mType != null && type.mType.equals(code)) {
                return type;
            }
        }
        return ExistContracts;
    }
}
