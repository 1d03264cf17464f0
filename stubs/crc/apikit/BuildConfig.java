// Stand-in for the crc.apikit kit's generated BuildConfig; the code only reads its package name.
package crc.apikit;

public final class BuildConfig {
}
