package app.navigation3;

/**
 * 应用内导航链接。
 */
public interface AppLink {
}
