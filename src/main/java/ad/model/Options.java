package ad.model;

/**
 * Load options; AdCacheLoader and AdRequest take it and read nothing from it yet.
 */
public class Options {
}
