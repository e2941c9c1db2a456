package units;

/**
 * Declared largest to smallest; exponents step by three, except by one from kilo through milli.
 */
@SuppressWarnings({"WeakerAccess", "EnumeratedConstantNamingConvention"})
public enum SiPrefix {
    /** 10^24. */
    yotta,
    /** 10^21. */
    zetta,
    /** 10^18. */
    exa,
    /** 10^15. */
    peta,
    /** 10^12. */
    tera,
    /** 10^9. */
    giga,
    /** 10^6, a million. */
    mega,
    /** 10^3, a thousand. */
    kilo,
    /** 10^2, a hundred. */
    hecto,
    /** 10^1, ten. */
    deca,
    /** 10^0, unity. */
    one,
    /** 10^-1, a tenth. */
    deci,
    /** 10^-2, a hundredth. */
    centi,
    /** 10^-3, a thousandth. */
    milli,
    /** 10^-6, a millionth */
    micro,
    /** 10^-9. */
    nano,
    /** 10^-12. */
    pico,
    /** 10^-15. */
    femto,
    /** 10^-18. */
    atto,
    /** 10^-21. */
    zepto,
    /** 10^-24. */
    yocto,

    ;
}
