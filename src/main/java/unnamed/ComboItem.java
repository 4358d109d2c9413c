/*
 * An entry of a search combo: a label shown to the user and the database id behind it. Two items
 * are equal when both label and id are.
 */
package unnamed;

import java.util.Objects;

import org.apache.log4j.Logger;

public class ComboItem {

	private static final Logger logger = Logger.getLogger(ComboItem.class);

	private final String label;
	private final int id;

	public ComboItem(String label, int id) {
		this.label = label;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int getCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ComboItem))
			return false;
		ComboItem other = (ComboItem) o;
		return id == other.id && Objects.equals(label, other.label);
	}

	@Override
	public int hashCode() {
		return Objects.hash(label, id);
	}

	@Override
	public String toString() {
		return label;
	}
}
