/*
 * Kinds of metadata object a context describes: cube or cube dimension.
 */
package oracle.olap.data;

public enum CubeMetadataType
{
	CUBE,
	CUBE_DIMENSION
}
