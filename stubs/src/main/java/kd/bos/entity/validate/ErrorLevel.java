// Stand-in for the host platform: the level of a validation error.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Warning, Error, FatalError
}
