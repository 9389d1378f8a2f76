/*
 * Holds one named template with an optional wrap string and its permutations in insertion order,
 * mirroring the Template element with name and wrap attributes that PermutationPersistence writes;
 * getPermutations returns the live list, not a copy.
 */
package oracle.olap.app.syntaxparser.testing;

import java.util.LinkedList;
import java.util.List;

public class Template
{

    private String name;

    private String wrap;

    public void setWrap(String wrap)
    {
        this.wrap = wrap;
    }

    public String getWrap()
    {
        return wrap;
    }

    private List<Permutation> permutations = new LinkedList<Permutation>();

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void addPermutation(Permutation permutation)
    {
        permutations.add(permutation);
    }

    public List<Permutation> getPermutations()
    {
        return permutations;
    }

}
