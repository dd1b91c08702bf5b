/**
 * Search-tree node that holds only its parent link; f and g return 0, and getSonAt returns null.
 */
public class searchState
{
	searchState father;

	public searchState(searchState father)
	{
		this.father = father;
	}

	int f(searchState initialState) { return 0; }

	int     g() { return 0; }

	public searchState getSonAt(int index)
	{
		return null;
	}
}
