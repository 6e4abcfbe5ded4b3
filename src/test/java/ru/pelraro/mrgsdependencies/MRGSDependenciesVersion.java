package ru.pelraro.mrgsdependencies;

/* Test input: the version class of the MRGS dependencies library, which DependencyChecker looks up by name. */
public class MRGSDependenciesVersion {
    public static String FRAMEWORK_VERSION = "4.9.3";
}
