package daltara.max.appollution.configurations

/**
 * The app's menus and rules: the defaults of IAppConfig.
 */
class AppConfig {
    companion object : IAppConfig
}
