package crc.oneapp.modules.permission;

/**
 * The permission to read the device's images, held by PermissionCollection beside LocationPermission.
 */
public class ReadMediaImagePermission {
}
