package a.runtimepermissions;

/**
 * 权限请求后的状态
 */
enum Permissions {

    /**
     * The three outcomes of one permission request; NOT_FOUND is separate from DENIED.
     */
    GRANTED, // 授予
    DENIED,  // 拒绝
    NOT_FOUND //没找到
}
