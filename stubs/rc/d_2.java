// Stand-in for an obfuscated Retrofit interface that no registry serves (a call's callback).
package rc;

public interface d_2<T>
{
    /** An answer arrived. */
    void b(b_2<T> call, t_2<T> response);

    /** The call failed. */
    void a(b_2<T> call, Throwable t);
}
