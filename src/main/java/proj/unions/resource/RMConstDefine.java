package proj.unions.resource;

/**
 * Marks the resource update steps.
 */
public interface RMConstDefine
{
}
