package links;

/**
 * What a host app hands to the SDK's start besides its keys.
 */
public class InitConfig {
}
