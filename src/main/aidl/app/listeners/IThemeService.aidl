package app.listeners;

/** The launcher's remote theme service. */
interface IThemeService {
    String getCurrentPackage();
    void applyTheme(String pkg);
    void reset();
}
