package android.ezframework.leesky.com.tdd.base;

 /**
  * Unchecked error that KAdapter throws when a subclass item type reaches ruleType.
  */
 class KAdapterItemTypeException extends RuntimeException {


    public KAdapterItemTypeException(int ruleType) {
        super("type值不能超过ruleType : " + ruleType);
    }

}
